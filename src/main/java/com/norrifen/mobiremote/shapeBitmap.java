package com.norrifen.mobiremote;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class shapeBitmap extends shapePolygon {

	/**
	 * bitmap image
	 */
	private Bitmap m_bitmap = null;
	/**
	 * bitmap width
	 */
	private int m_width = 0;
	/**
	 * bitmap height
	 */
	private int m_height = 0;
	
	public shapeBitmap() {
	}
	/***
	* Constructor
	* @param bitmap
	* @param CentreMode true:show at center point, otherwise top-left
	*/
	public shapeBitmap(Bitmap bitmap, boolean CentreMode) {
		setBitmap(bitmap, CentreMode);
	}
	/**
	 * create polygon instance from a bitmap 
	 * @param bitmap
	 * @param CentreMode true:show at center point, otherwise top-left
	 */
	public void setBitmap(Bitmap bitmap, boolean CentreMode) {
		m_bitmap = bitmap;
		m_width = bitmap.getWidth();
		m_height = bitmap.getHeight();
		//vertices are : (0,0), (0,height), (width,height), (width, 0)
		if (m_Point == null) m_Point = new ArrayList<shapePoint>();
		m_Point.clear();
		m_Point.add(new shapePoint(0, 0));
		m_Point.add(new shapePoint(0, m_height));
		m_Point.add(new shapePoint(m_width, m_height));
		m_Point.add(new shapePoint(m_width, 0));
		// Integer halves: a 5x3 bitmap shifts by (-2,-1), so its corners run from (-2,-1) to (3,2)
		// around the origin.
		if (CentreMode) translate(-m_width/2, -m_height/2); //at center
			
		// Needed even without centring, because getX, getY and contain read the cached bounds.
		calcRect();
	}
	
	public Bitmap getBitmap() {
		return m_bitmap;
	}
	
	public float getX() {
		// Left edge is derived from the bounding-box centre, so it follows later moves of the
		// vertices.
		return getCenterX() - m_width * 0.5f;
	}
	public float getY() {
		return getCenterY() - m_height * 0.5f;
	}
	
	public int getWidth() {
		return m_width;
	}
	public int getHeight() {
		return m_height;
	}

}
