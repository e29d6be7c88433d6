package cn.garnobex.androidcharts.event;

import cn.garnobex.androidcharts.view.GridChart;

/**
 * Told when a chart is touched.
 */
public interface ITouchEventResponse {

	void notifyEvent(GridChart gridChart);
}
