/*
 * Holds a circle's centre, radius and colour for hit-testing. The screenWidth overloads store x
 * mirrored from the right edge; contain compares squared distance with squared radius, so the edge
 * counts as inside.
 */
package com.norrifen.mobiremote;

import android.graphics.Canvas;

public class shapeCircle {
	private float m_X;
	private float m_Y;
	private float m_R;
	private int m_Color;
	
	public shapeCircle() { set(0,0,0);}
	public shapeCircle(float x,float y,float r) {
		set(x,y,r);
	}	
	/**
	 * An int fourth argument picks the colour overload below; only a float one mirrors x, e.g. x
	 * 100 on width 1080 gives 980.
	 */
	public shapeCircle(float x,float y,float r, float screenWidth) {
		set(screenWidth - x,y,r);
	}
	public shapeCircle(float x,float y,float r, int color) {
		set(x,y,r);
		setColor(color);
	}	
	public void set(float x,float y,float r) {
		m_X = x;
		m_Y = y;
		m_R = r;
	}
	public void set(float x,float y,float r, float screenWidth) {
		m_X = screenWidth - x;
		m_Y = y;
		m_R = r;
	}
	public void set(float x,float y) {
		m_X = x;
		m_Y = y;
	}
	public void setColor(int color) {
		m_Color = color;
	}
	public float getX(){
		return m_X;
	}
	public float getY(){
		return m_Y;
	}
	public float getR(){
		return m_R;
	}
	public int getColor(){
		return m_Color;
	}
	public void translate(float x, float y) {
		m_X += x;
		m_Y += y;
	}
	public boolean contain(float cx, float cy) {
		return (Math.pow(cx - m_X,2d) + Math.pow(cy - m_Y,2d) <= Math.pow(m_R,2d));
	}
	public boolean contain(float cx, float cy, float r) {
		// Uses the given radius instead of m_R; centre (0,0), r 5 and point (3,4) give 25 <= 25,
		// so true.
		return (Math.pow(cx - m_X,2d) + Math.pow(cy - m_Y,2d) <= Math.pow(r,2d));
	}
	
	public void draw(Canvas canvas) {
		
	}
	
	
}
