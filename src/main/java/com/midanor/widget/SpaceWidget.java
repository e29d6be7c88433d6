/*
 * A GridView subclass whose invalidate and onDraw only call through to GridView. Its onDragEvent
 * runs the base handling but always returns false, so the view reports that it takes no drag
 * events. The inner DataSetObserver has empty callbacks.
 */
package com.midanor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.GridView;

public class SpaceWidget extends GridView {
	public SpaceWidget(Context context) {
		super(context);
	}

	public SpaceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onDragEvent(DragEvent event) {
		super.onDragEvent(event);
		event.getAction();
		return false;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	class SpaceAdapterObserver extends DataSetObserver {

		@Override
		public void onChanged() {
		}

		@Override
		public void onInvalidated() {
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
