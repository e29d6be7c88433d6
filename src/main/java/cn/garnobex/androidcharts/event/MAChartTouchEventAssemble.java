/*
 * Touch-event responder for a GridChart that carries a ListView reference; notifyEvent has an
 * empty body, and the ListView is only stored and returned.
 */
package cn.garnobex.androidcharts.event;

import android.widget.ListView;

import cn.garnobex.androidcharts.view.GridChart;

public class MAChartTouchEventAssemble implements ITouchEventResponse {
	
	private ListView listview;
	
	public ListView getListview() {
		return listview;
	}
	
	public void setListview(ListView listview) {
		this.listview = listview;
	}

	@Override
	public void notifyEvent(GridChart gridChart) {
	}

}
