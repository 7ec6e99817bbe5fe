/*
 * Callback contract for acceleration readings, shake force and the end of a shake.
 */
package com.norrifen.mobiremote;

public interface AccelerometerListener 
{
	public void onAccelerationChanged(float x, float y, float z);
	public void onShake(float force);
	public void onStopShake();
}
