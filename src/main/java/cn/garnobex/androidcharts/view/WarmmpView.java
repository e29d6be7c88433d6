/*
 * A LinearLayout that records where each touch gesture starts and leaves intercepting and handling
 * to the default LinearLayout behaviour. It also logs every touch event that reaches its own
 * onTouchEvent.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class WarmmpView extends LinearLayout {

    /**
     * Coordinates of the latest ACTION_DOWN seen while intercepting; nothing in this class reads
     * them.
     */
    float downX, downY;

    public WarmmpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 记住down事件
            downX = ev.getX();
            downY = ev.getY();
        }
        ev.getX();
        ev.getY();

        // The children keep their touches unless the layout itself takes them.
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       // Handling stays with LinearLayout; only a log line is added.
       boolean handled = super.onTouchEvent(event);
        Log.e("debug"," warmmp  onTouchEvent:"+handled +"  action:"+event.getAction());
        return handled;
    }
}
