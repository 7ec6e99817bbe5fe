/*
 * Declares callbacks for six named orientations and one for changes given as three float values.
 */
package com.norrifen.mobiremote;

public interface OrientationListener {
	public void onBack();
	public void onFront();
	public void onLeftUp();
	public void onRightUp();
	public void onTopUp();
	public void onBottomUp();
	
	public void onOrientationChanged(float dx, float dy, float dz);
}
