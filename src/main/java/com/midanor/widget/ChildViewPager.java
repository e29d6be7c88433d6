/*
 * A ViewPager that decides from the first press alone whether to take a gesture away from its
 * children. A press is intercepted when it lands above a vertical limit set by the owner and
 * outside both side strips; every other press goes to the children. canMoveY starts at 0, so no
 * press inside the view is intercepted until it is set. leftBoundry starts at 0, so the left strip
 * is empty until it is set.
 */
package com.midanor.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildViewPager(Context context) {
		super(context);
	}

	PointF downP = new PointF();
	PointF curP = new PointF();
	PointF idownP = new PointF();
	PointF icurP = new PointF();

	private boolean hasUp = false;

	float dx1 = 0;
	float dy1 = 0;
	private int canMoveY;
	private float leftBoundry = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.e("debug", "ttt ChildViewPager:  onIntercep:" + ev.getAction());
		// Only a press above canMoveY and away from the side edges is intercepted
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < canMoveY) {
			// The right strip is a fixed 100 pixels: with a measured width of 1080, a press at x
			// above 980 goes to the children.
			if (ev.getX() > getMeasuredWidth()-100) {
				return false;
			}
			if (ev.getX()<leftBoundry) {
				return false;
			}
			return true;
		}
		// Only ACTION_DOWN can start an interception. Move events are never intercepted here, so a
		// gesture that begins in a child stays with that child.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("debug", "ttt ChildViewPager:  onTouchEvent:" + event.getAction());
		return super.onTouchEvent(event);
	}

	public void onSingleTouch() {
	}

	public static interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	OnSingleTouchListener onSingleTouchListener;

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public int getCanMoveY() {
		return canMoveY;
	}

	public void setCanMoveY(int canMoveY) {
		this.canMoveY = canMoveY;
	}

	public void setLeftBoundry(float leftBoundry) {
		this.leftBoundry = leftBoundry;
	}
}
