/*
 * Stores polygon vertices with a cached axis-aligned bounding box. Each mutator rewrites the
 * points in place, then calls calcRect, keeping the getters, centre and contain in step; code
 * filling m_Point directly must call calcRect itself.
 */
package com.norrifen.mobiremote;

import java.util.ArrayList;

public class shapePolygon {

	protected ArrayList<shapePoint> m_Point; //点
	private int m_Color;
	protected float m_minX;
	protected float m_maxX;
	protected float m_minY;
	protected float m_maxY;

	public shapePolygon() {
		m_minX = 0;
		m_maxX = 0;
		m_minY = 0;
		m_maxY = 0;
		m_Point = null;
		m_Point = new ArrayList<shapePoint>();
	}
	public void setColor(int color) {
		m_Color = color;
	}
	
	public float getMinX() {
		return m_minX;
	}	
	public float getMaxX() {
		return m_maxX;
	}	
	public float getMinY() {
		return m_minY;
	}	
	public float getMaxY() {
		return m_maxY;
	}	
	public int getColor() {
		return m_Color;
	}
	/**
	 * the center of rectangel, not the center of the polygon
	 */
	public float getCenterX(){
		return (m_maxX + m_minX) * 0.5f;
	}
	/**
	 * the center of rectangel, not the center of the polygon
	 */
	public float getCenterY(){
		return (m_maxY + m_minY) * 0.5f;
	}
	/**
	 * Scales about the origin, not the box centre: with f = 2, (10,20) becomes (20,40), so the box
	 * also moves.
	 */
	public void setScale(float f) {
		for (int i=0; i<m_Point.size();i++) {
			float xo = m_Point.get(i).getX();
			float yo = m_Point.get(i).getY();
			xo = xo * f;
			yo = yo * f;
			m_Point.get(i).set(xo,yo);
		}
		calcRect();
	}
	public void translate(float x, float y) {
		for (int i=0; i<m_Point.size();i++) {
			float xo = m_Point.get(i).getX();
			float yo = m_Point.get(i).getY();
			xo = xo + x;
			yo = yo + y;
			m_Point.get(i).set(xo,yo);
		}
		calcRect();
	}
	
	public void translateFlip(float x, float y, float screenWidth) {
		for (int i=0; i<m_Point.size();i++) {
			float xo = m_Point.get(i).getX();
			float yo = m_Point.get(i).getY();
			// The width comes from the old box, as calcRect runs only after the loop; minX 0,
			// width 100, screenWidth 1080, x 20 gives box 960..1060, so x is the gap from the
			// right edge.
			xo = xo + screenWidth - x - (m_maxX - m_minX);
			yo = yo + y;
			m_Point.get(i).set(xo,yo);
		}	
		calcRect();	
	}
	/**
	 * calculate the rectangle
	 */
	protected void calcRect() {
		// An empty vertex list makes get(0) throw.
		m_minX = m_maxX = m_Point.get(0).getX();
		m_minY = m_maxY = m_Point.get(0).getY();
		for (int i=1; i<m_Point.size();i++) {
			float dx = m_Point.get(i).getX();
			float dy = m_Point.get(i).getY();
			if ( dx < m_minX ) {
				m_minX = dx;
			}
			if ( dx > m_maxX ) {
				m_maxX = dx;
			}
			if ( dy < m_minY ) {
				m_minY = dy;
			}
			if ( dy > m_maxY ) {
				m_maxY = dy;
			}
		}
	}
	/**
	 * @param cx
	 * @param cy
	 * @return true:inside false:outside
	 */
	public boolean contain(float cx, float cy) {
		// Tests only the inclusive bounding box, so points outside a non-rectangular polygon but
		// inside its box return true.
		return (m_minX <= cx && m_maxX >= cx && m_minY <= cy && m_maxY >= cy);
	}
}
