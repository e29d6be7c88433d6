/*
 * A ScrollView that decides, on each touch event, whether to take the gesture from a candlestick
 * chart inside it. It also keeps a detail view on the side away from the touch.
 * onInterceptTouchEvent records the latest point and resets the chart and detailView on each
 * press. It claims only mostly vertical, single-finger movement. canShow reports whether the
 * finger stayed near where it went down. detailView must be assigned before the first touch
 * arrives.
 */
package com.midanor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.garnobex.androidcharts.view.GridChart;
import cn.garnobex.androidcharts.view.MACandleStickChart;

import com.dravetix.modle.space.UnitsUtil;

public class MyScrollview extends ScrollView {
	float preX, preY;
	public View detailView;
	boolean needMP = false;
	float x, y;// 当前触摸的x,y坐标点
	float downX, downY;// 手指按下的x,y坐标点
	private Context context;
	private MACandleStickChart maCandleStickChart;

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Placeholders; each ACTION_DOWN replaces them with the press point.
		preX = 1;
		preY = -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The base result is discarded; the checks below alone decide the return value.
		super.onInterceptTouchEvent(ev);
		Log.e("debug", "ttt MyScrollView:onIntercep:" + ev.getAction() + "  x:" + x + "  y:" + y);
		y = ev.getY();
		x = ev.getX();
		int diff = UnitsUtil.dip2px(context, 138);
		// Unless detailView is INVISIBLE, presses in the 138 dp bands at either side are left to
		// the children.
		if (detailView.getVisibility() != View.INVISIBLE) {
			if (x < diff) {
				return false;
			}
			if (x > this.getMeasuredWidth() - UnitsUtil.dip2px(context, 138)) {
				return false;
			}
		}
		if (detailView.getVisibility() == View.VISIBLE) {
			Log.e("debug", "MyScrollview fasle");
			maCandleStickChart.setCanScroll(false);
		}
		// 得到当前事件类型
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Every new press hides the detail panel and turns off cross info, letting the chart
			// scroll again.
			detailView.setVisibility(View.INVISIBLE);
			if (maCandleStickChart != null) {
				maCandleStickChart.setShowCrossInfo(false);
				maCandleStickChart.setNeedUpdate(false);
				maCandleStickChart.setCanScroll(true);
				maCandleStickChart.postInvalidate();
			}
			downX = ev.getX();
			downY = ev.getY();
			preX = downX;
			preY = downY;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Moves within 10 px of the press on both axes count as taps and are not intercepted.
			if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
				return false;
			}
			break;
		// 多点触摸
		case MotionEvent.ACTION_POINTER_DOWN:
			// While a second finger is down, every later event passes through to the children.
			needMP = true;
			return false;
		// 多点触摸中有手指抬起
		case MotionEvent.ACTION_POINTER_UP:
			// No break, so this falls through to ACTION_UP.
			needMP = false;
		case MotionEvent.ACTION_UP:
			needMP = false;
			break;
		}
		if (needMP) {
			return false;
		}
		float currentX = ev.getX();
		float currentY = ev.getY();

		// Direction is measured from the press point, because preX/preY change only on
		// ACTION_DOWN. For example, dx = 30 and dy = -12 counts as horizontal, so the chart keeps
		// the gesture.
		float dx = currentX - preX;
		float dy = currentY - preY;
		// 判断横向滚动还是竖向滚动

		if (Math.abs(dx) > Math.abs(dy)) { // 如果是横向滚动，
			return false;
		} else { // 否则 是纵向滚动
			if (detailView.getVisibility() == View.VISIBLE) {
				return false;
			}
		}
		// Reached only for a mostly vertical move while detailView is not VISIBLE.
		return true;
	}

	public boolean canShow() {
		float disX = Math.abs(downX - x);
		float disY = Math.abs(downY - y);
		Log.e("debug", "canShow:   x:" + disX + "  y：" + disY);
		// Allows 20 px per axis, wider than the 10 px tap test above, measured against the last
		// intercepted point. For example, a press at (100,100) with a last point of (115,90) gives
		// distances of 15 and 10, so the result is true.
		if (disX > 20) {
			return false;
		}
		if (disY > 20) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		Log.e("debug", "ttt MyScrollView:  onTouchEvent:" + ev.getAction() + "  result:" + result);

		return result;
	}

	public MACandleStickChart getMaCandleStickChart() {
		return maCandleStickChart;
	}

	public void setMaCandleStickChart(MACandleStickChart maCandleStickChart) {
		this.maCandleStickChart = maCandleStickChart;
		// Re-anchors detailView on each chart move. A touch within 138 dp of the left moves it to
		// the right edge, and one within 150 dp of the right moves it to the left. This assumes
		// detailView's parent is a RelativeLayout.
		this.maCandleStickChart.setMoveListenner(new GridChart.onMoveListenner() {
			@Override
			public void onMove(float x, float y) {

				android.util.Log.e("debug", "onMove " + x + "  unit:" + "  diff:" + (MyScrollview.this.getMeasuredWidth() - UnitsUtil.dip2px(context, 150)));
				int screenWidth = MyScrollview.this.getMeasuredWidth();
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(UnitsUtil.dip2px(context, 138), RelativeLayout.LayoutParams.MATCH_PARENT);
				if (x < UnitsUtil.dip2px(context, 138)) {
					Log.e("debu", "onMove righht");
					para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					detailView.setLayoutParams(para);
				}
				if (x > (screenWidth - UnitsUtil.dip2px(context, 150))) {
					Log.e("debu", "onMove righht");
					para.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					detailView.setLayoutParams(para);
				}
			}
		});
	}

}
