/*
 * onMeasure and onLayout walk the children in the same order and apply the same wrap test, so each
 * child is placed on the row its measurement counted it in; GONE children take no space in either
 * pass. Margins count as part of each child's footprint. That is why the four layout-params
 * overrides make every child carry this class's MarginLayoutParams subclass; the casts in both
 * passes depend on it.
 */
package com.midanor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child (with its margins)
 * would pass the right edge. A row is as tall as its tallest child.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width children may fill is the offered size minus the horizontal padding.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// An UNSPECIFIED width sets no limit to wrap at, so every child then goes on one long row.
		boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, rowHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > 0 keeps a child wider than maxWidth alone on its row rather than opening an
			// empty row first. Example: with maxWidth 100 and children 60 and 50 wide, 60 + 50 >
			// 100, so the second child starts row two and the first row's height is added.
			if (wrap && x > 0 && x + w > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			// width ends as the widest row, not the sum of all children.
			width = Math.max(width, x);
		}
		// The last row is still open when the loop ends, so its height is added here; with no
		// visible children the content is 0 by 0 plus padding.
		height += rowHeight;
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l and r are in the parent's coordinates, so r - l is this layout's own width and maxX is
		// its right edge inside the padding.
		int maxX = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x counts from the left padding here, so this is the same test as onMeasure's x > 0:
			// the first child of a row never wraps.
			if (x > getPaddingLeft() && x + w > maxX) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			// The child is placed inside its margins, while x advances by the full footprint w
			// that includes them.
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Converting other params keeps only width and height; any margins they carried are not
		// copied.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
