/*
 * Wraps the orientation sensor and reports azimuth (X) changes larger than one degree to a
 * callback. setOnOrientationListener must be called before start, because onSensorChanged calls
 * the callback without a null check, and stop must follow start, since start is what sets
 * sensorManager.
 */
package com.welrarix.nfc.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyOrientationListener implements SensorEventListener {
	private Context 				context;
	private SensorManager 			sensorManager;
	private Sensor 					sensor;
	/**
	 * Updated on every orientation event, not only when the callback fires, so the threshold
	 * compares consecutive readings: 10.0, 10.6, 11.2 never fire even though the drift totals 1.2.
	 */
	private float 					lastX;
	private OrientationListener  	onOrientationListener;
	
	public interface OrientationListener {
		void onOrientationChanged(float x);
	}
	
	public MyOrientationListener(Context context){
		this.context = context;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION){
			float x = event.values[SensorManager.DATA_X];
			if (Math.abs(x - lastX) > 1.0 ){
				onOrientationListener.onOrientationChanged(x);
			}
			lastX = x;
		}
	}
	
	public void setOnOrientationListener(OrientationListener onOrientationListener){
		this.onOrientationListener = onOrientationListener;
	}
	
	public void start(){
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// With no sensor service or no orientation sensor, nothing is registered and no events
		// arrive.
		if (sensorManager != null)
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}
	public void stop(){
		sensorManager.unregisterListener(this);
	}
}
