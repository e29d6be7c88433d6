/*
 * Turns accelerometer events into shake callbacks: onSensorChanged calls the onSharkListenner set
 * through setOnShark whenever any axis exceeds 19 in magnitude. The object receives events only
 * after a caller registers it as a SensorEventListener.
 */
package com.midanor.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.util.Log;

public class ShakeListenerUtils implements SensorEventListener {

	private Activity context;
	private long preSharkTime = -1l;
	onSharkListenner onShark;
	private Vibrator vibrator;

	public ShakeListenerUtils(Activity context) {

		this.context = context;
		preSharkTime = 0;

	}

	public onSharkListenner getOnShark() {
		return onShark;
	}

	public void setOnShark(onSharkListenner onShark) {
		this.onShark = onShark;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType(); // 传感器类型

		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {

			// Readings are in m/s², so 19 is about twice gravity; a device at rest reads near 9.8
			// on one axis and stays below it, and each event over the limit fires the callback
			// again.
			if (Math.abs(values[0]) > 19 || Math.abs(values[1]) > 19
					|| Math.abs(values[2]) > 19) {

				if (onShark != null) {
					onShark.onShark();
					Log.e("debug", "shark1");
				}

				Log.e("debug", "shark");
			}
		}

	}

	public static interface onSharkListenner {
		public void onShark();
	}

	public long getPreSharkTime() {
		return preSharkTime;
	}

	public void setPreSharkTime(long preSharkTime) {
		this.preSharkTime = preSharkTime;
	}

}
