/*
 * Mutable float point; the int constructor widens to float, and set overwrites both coordinates in
 * place, which polygon scaling and translation rely on.
 */
package com.norrifen.mobiremote;

public class shapePoint {
	private float m_X;
	private float m_Y;
	
	public shapePoint() {
		set(0,0);
	}
	public shapePoint(int x,int y) {
		set(x,y);
	}
	public shapePoint(float x,float y) {
		set(x,y);
	}
	public float getX(){
		return m_X;
	}
	public float getY(){
		return m_Y;
	}
	public void set(float x,float y){
		m_X = x;
		m_Y = y;
	}
}
