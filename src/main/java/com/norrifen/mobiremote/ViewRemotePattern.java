/*
 * Draws a touch pattern editor and a five-step speed slider, and turns a finger gesture over a 4x4
 * grid of points into two strings. onSizeChanged must run first: it loads the bitmaps and builds
 * the circle list that setPath, onDraw and onTouchEvent index into. Touch events append circle
 * indexes to m_lstPath and move the highlighted cursor circle. On release, calcIndex encodes the
 * path as hex digits and calcMotion encodes it as straight-run counts and turn codes. Callers read
 * the results through getIndex and getMotion. setPath loads a saved path the other way, and the
 * speed index is shared by the slider drawing and the hit test.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewRemotePattern extends View 
{
    /**
     * Radius given to every grid circle, so it sets how close a touch must be to a point to hit
     * it.
     */
    private float								m_ballSize = 50.0f;
    /**
     * Stroke width of the red line that joins visited points in onDraw.
     */
    private float								m_lineWidth = 30.0f;

    private shapeBitmap							m_bmpPettenBg = new shapeBitmap();
    private shapeBitmap							m_bmpBall = new shapeBitmap();
    private shapeBitmap							m_bmpBallOver = new shapeBitmap();
    
    /**
     * Sixteen circles, ordered column by column, so index = column * 4 + row; for example, index 6
     * is column 1, row 2.
     */
    private ArrayList<shapeCircle>				m_lstCircle = new ArrayList<shapeCircle>();
    /**
     * Visited circle indexes in touch order; each value is 0..15, which lets calcIndex write it as
     * one hex digit.
     */
    private ArrayList<integer>					m_lstPath = new ArrayList<integer>();
    
    /**
     * Null after a new touch begins, until a release with at least two points refills both
     * strings.
     */
    private String								m_strIndex = new String();
    private String								m_strMotion = new String();
    
    /**
     * Highlight position: the last circle added to the path, drawn with the "over" bitmap and used
     * to limit which circles a drag may reach next.
     */
    private shapeCircle							m_curCircle = new shapeCircle();

    /**
     * Normal and selected digit bitmaps for the five speeds, matched by index so onDraw can swap
     * one for the other.
     */
    private ArrayList<shapeBitmap>				m_numS = new ArrayList<shapeBitmap>();
    private ArrayList<shapeBitmap>				m_numB = new ArrayList<shapeBitmap>();
    private shapeBitmap							m_ctrlBar = new shapeBitmap();
    private shapeBitmap							m_thumb = new shapeBitmap();
    private shapeBitmap							m_thumbd = new shapeBitmap();

    /**
     * Thumb x positions for speed indexes 0..4; the RTL row is used when the locale language is
     * "ar", and getThumbPos hit-tests against the same values.
     */
    private int[]								m_thumbPos = {414, 482, 555, 626, 699};
    private int[]								m_thumbPosRTL = {18, 86, 159, 230, 303};
    
    /**
     * Zero-based index into the digit lists and thumb arrays, so it must stay within 0..4.
     */
    private int									m_speed = 2;								// default 3 (NOT Array index)
    /**
     * True only while a drag that began on a grid circle is in progress; ACTION_MOVE adds points
     * only in that state.
     */
    private boolean								m_bClick = false;
    /**
     * When true, the cursor for a loaded path is placed by onSizeChanged instead of setPath.
     */
    private boolean								m_bUpdateSize = false;
    
	public ViewRemotePattern(Context context) 
	{
		super(context);
	}
	public ViewRemotePattern(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ViewRemotePattern(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public String getIndex()
	{
		return(m_strIndex);
	}
	
	public String getMotion()
	{
		return(m_strMotion);
	}
	
	/**
	 * Converts the stored zero-based index to 1..5, while setSpeed stores its argument unchanged
	 * as the index.
	 */
	public int getSpeed()
	{
		return(m_speed + 1);
	}
	
	public void setSpeed(int _speed)
	{
		m_speed = _speed;
		invalidate();
	}
	
	/**
	 * Each character of strIndex must be a hex digit naming a circle; for example, "05a" becomes
	 * the path 0, 5, 10, and a non-hex character throws NumberFormatException. Passing null clears
	 * the path.
	 */
	public void setPath(String strIndex, String strMotion, boolean bUpdateSize)
	{
		m_strIndex = strIndex;
		m_strMotion = strMotion;
		
		m_lstPath.clear();
		if (m_strIndex != null)
		{
			for (int i = 0; i < m_strIndex.length(); i++)
			{
				m_lstPath.add(new integer(Integer.parseInt(String.valueOf(m_strIndex.charAt(i)), 16)));
			}
		}
		
		m_bUpdateSize = bUpdateSize;
		
		// Placing the cursor here indexes m_lstCircle, which is empty until onSizeChanged has run,
		// so callers before layout pass bUpdateSize true to defer it.
		if (! m_bUpdateSize)
		{
			if (! m_lstPath.isEmpty())
			{
				int iInt = m_lstPath.get(m_lstPath.size() - 1).getValue();
				m_curCircle.set(m_lstCircle.get(iInt).getX(), m_lstCircle.get(iInt).getY());
			}
			invalidate();
		}		
	}
	
	/**
	 * Rebuilds every bitmap and position on each size change. The "ar" branch places the grid on
	 * the right and the speed bar on the left, and the other branch does the reverse.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		String				strLang;

        strLang = getResources().getConfiguration().locale.getLanguage();
        
        // No sampling and no density scaling, so bitmaps keep their pixel sizes and the fixed
        // pixel coordinates below line up with them.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        opt.inScaled = false;

		if (strLang.equals("ar"))
		{
			
			// Background
			m_bmpPettenBg.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_bg, opt), false);
	        m_bmpPettenBg.translate(410, 61);
	        
			// Rectangle points
	        m_bmpBall.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_point, opt), true);
	        m_bmpBallOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_point_over, opt), true);
	        
	        {
	        	m_lstCircle.clear();
	        	
	        	// Column x values are fixed left edges plus half the point bitmap, giving circle
	        	// centres; rows step down 77 pixels from the first centre.
	        	float x = 446 + m_bmpBall.getWidth() / 2;
	        	float y = 96 + m_bmpBall.getHeight() / 2;
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));
	        	
	        	x = 537 + m_bmpBall.getWidth() / 2;	        	
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));
	        	
	        	x = 629 + m_bmpBall.getWidth() / 2;
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));        	
	        	
	        	x = 720 + m_bmpBall.getWidth() / 2;
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));        	
	        }
	        
	        m_curCircle.set(0, 0, m_ballSize, 800);
	        
	        // speed bar
	        m_ctrlBar.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_control_bar, opt), false);
	        m_ctrlBar.translate(12, 169);
	        
	        m_numS.clear();
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_01_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_02_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_03_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_04_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_05_nor, opt), false));

	        m_numS.get(0).translate(46, 143);
	        m_numS.get(1).translate(114, 143);
	        m_numS.get(2).translate(187, 143);
	        m_numS.get(3).translate(258, 143);
	        m_numS.get(4).translate(331, 143);

	        m_numB.clear();
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_01_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_02_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_03_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_04_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_05_sel, opt), false));
	        
	        m_numB.get(0).translate(34, 103);
	        m_numB.get(1).translate(102, 103);
	        m_numB.get(2).translate(174, 103);
	        m_numB.get(3).translate(240, 103);
	        m_numB.get(4).translate(317, 103);
	        
	        m_thumb.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_control_gauge, opt), true);
	        m_thumb.translate(18, 218);

	        m_thumbd.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_control_gauge_d, opt), true);
	        m_thumbd.translate(18, 218);
	        
            // Finishes a deferred setPath now that the circle list exists; the last path entry
            // becomes the cursor.
            if (m_bUpdateSize && ! m_lstPath.isEmpty())
			{
				int iInt = m_lstPath.get(m_lstPath.size() - 1).getValue();
				m_curCircle.set(m_lstCircle.get(iInt).getX(), m_lstCircle.get(iInt).getY());
			}
		}
		else
		{
			// Background
			m_bmpPettenBg.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_bg, opt), false);
	        m_bmpPettenBg.translate(14, 61);
	        
			// Rectangle points
	        m_bmpBall.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_point, opt), true);
	        m_bmpBallOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_point_over, opt), true);
	        
	        {
	        	m_lstCircle.clear();
	        	
	        	// Same layout as the "ar" branch, shifted left: the columns start at 50, 141, 233
	        	// and 324 instead of 446, 537, 629 and 720.
	        	float x = 50 + m_bmpBall.getWidth() / 2;
	        	float y = 96 + m_bmpBall.getHeight() / 2;
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));
	        	
	        	x = 141 + m_bmpBall.getWidth() / 2;	        	
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));
	        	
	        	x = 233 + m_bmpBall.getWidth() / 2;
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));        	
	        	
	        	x = 324 + m_bmpBall.getWidth() / 2;
	        	
	        	m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 2, m_ballSize));
	        	m_lstCircle.add(new shapeCircle(x, y + 77 * 3, m_ballSize));        	
	        }
	        
	        m_curCircle.set(0, 0, m_ballSize);
	        
	        // speed bar
	        m_ctrlBar.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_control_bar, opt), false);
	        m_ctrlBar.translate(408, 169);
	        
	        m_numS.clear();
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_01_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_02_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_03_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_04_nor, opt), false));
	        m_numS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_05_nor, opt), false));

	        m_numS.get(0).translate(442, 143);
	        m_numS.get(1).translate(510, 143);
	        m_numS.get(2).translate(583, 143);
	        m_numS.get(3).translate(654, 143);
	        m_numS.get(4).translate(727, 143);

	        m_numB.clear();
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_01_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_02_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_03_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_04_sel, opt), false));
	        m_numB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_05_sel, opt), false));
	        
	        m_numB.get(0).translate(430, 103);
	        m_numB.get(1).translate(498, 103);
	        m_numB.get(2).translate(570, 103);
	        m_numB.get(3).translate(636, 103);
	        m_numB.get(4).translate(713, 103);
	        
	        m_thumb.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_control_gauge, opt), true);
	        m_thumb.translate(414, 218);

	        m_thumbd.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.petten_speed_control_gauge_d, opt), true);
	        m_thumbd.translate(414, 218);

            if (m_bUpdateSize && ! m_lstPath.isEmpty())
			{
				int iInt = m_lstPath.get(m_lstPath.size() - 1).getValue();
				m_curCircle.set(m_lstCircle.get(iInt).getX(), m_lstCircle.get(iInt).getY());
			}
		}
        
	}
	
	/**
	 * Paints from back to front: background, speed bar, digits, thumb, then path lines, point
	 * bitmaps and the cursor on top, so later layers cover earlier ones.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		String				strLang;
		
        strLang = getResources().getConfiguration().locale.getLanguage();
        
        // Stops the canvas from density-scaling bitmaps, keeping them at the raw sizes the
        // coordinates assume.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        
        // Background
        canvas.drawBitmap(m_bmpPettenBg.getBitmap(), m_bmpPettenBg.getX(), m_bmpPettenBg.getY(), null);
        
        // Speed Bar
        canvas.drawBitmap(m_ctrlBar.getBitmap(), m_ctrlBar.getX(), m_ctrlBar.getY(), null);
        
        // Numbers
        for (int i = 0; i < m_numS.size(); i++)
        {
            // Only the digit for the current speed uses the larger selected bitmap, at its own
            // offset.
            if (i == m_speed)
            {
            	canvas.drawBitmap(m_numB.get(i).getBitmap(), m_numB.get(i).getX() , m_numB.get(i).getY(), null);            
            }
            else
            {
            	canvas.drawBitmap(m_numS.get(i).getBitmap(), m_numS.get(i).getX() , m_numS.get(i).getY(), null);
            }
        }
        
        // Thumb
        if (! isEnabled())
        {
	        // The thumb x comes from the position arrays indexed by speed, not from the x m_thumb
	        // was translated to; only its y is reused.
	        if (strLang.equals("ar"))
			    canvas.drawBitmap(m_thumbd.getBitmap(), m_thumbPosRTL[m_speed], m_thumbd.getY(), null);
	        else
			    canvas.drawBitmap(m_thumbd.getBitmap(), m_thumbPos[m_speed], m_thumbd.getY(), null);
        }
        else
        {
	        if (strLang.equals("ar"))		        
	        	canvas.drawBitmap(m_thumb.getBitmap(), m_thumbPosRTL[m_speed], m_thumb.getY(), null);
	        else
	        	canvas.drawBitmap(m_thumb.getBitmap(), m_thumbPos[m_speed], m_thumb.getY(), null);        
        }
        
        // Line & Points
        if (! m_lstPath.isEmpty())
        {
	        // Red at alpha 204 of 255 keeps the line partly see-through over the background.
	        Paint p = new Paint();	        
	        p.setStyle(Style.FILL);
	        p.setStrokeWidth(m_lineWidth);	        
	        p.setColor(Color.RED);
	        p.setAlpha(204);	        

	        float x;
	        float y;
	        
	        int iPoint = m_lstPath.get(0).getValue();
	        
	        x = m_lstCircle.get(iPoint).getX();
	        y = m_lstCircle.get(iPoint).getY();
	        
	        // Each pass draws a segment from the previous point to the next, so n points give n -
	        // 1 segments.
	        for (int i = 1; i < m_lstPath.size(); i++)
	        {
	        	iPoint = m_lstPath.get(i).getValue();
	        	canvas.drawLine(x, y, m_lstCircle.get(iPoint).getX(), m_lstCircle.get(iPoint).getY(), p);
	        	x = m_lstCircle.get(iPoint).getX();
	        	y = m_lstCircle.get(iPoint).getY();
	        }
	        
        	// draw point
	        for (int i = 0; i < m_lstPath.size(); i++)
	        {
	        	// Point bitmaps are centred by subtracting half their size from the circle centre.
	        	iPoint = m_lstPath.get(i).getValue();
	        	x = m_lstCircle.get(iPoint).getX();
	        	y = m_lstCircle.get(iPoint).getY();

		        canvas.drawBitmap(m_bmpBall.getBitmap(), x - m_bmpBall.getWidth() / 2, y - m_bmpBall.getHeight() / 2, null);
	        }
	        
	        // The cursor is drawn last, so it covers the plain point at the same spot.
	        canvas.drawBitmap(m_bmpBallOver.getBitmap(), m_curCircle.getX() - m_bmpBallOver.getWidth() / 2, m_curCircle.getY() - m_bmpBallOver.getHeight() / 2, null);
        }
	}
	
	/**
	 * Returns true only when enabled, which keeps move and up events coming for the gesture; when
	 * disabled, touches are ignored.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean					bRet = false;
	    
		if (isEnabled())
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					{
						// The slider and grid are tested on the same touch, so one press can both
						// change speed and start a path.
						checkSpeed(event.getX(), event.getY());
						
				        for (int i = 0; i < m_lstCircle.size(); i++)
				        {
				        	shapeCircle iCircle = m_lstCircle.get(i);
				        	// The first circle that contains the touch wins, then the loop stops.
				        	if (iCircle.contain(event.getX(), event.getY()))
				            {
				        		m_curCircle.set(iCircle.getX(), iCircle.getY());
				        		
				        		m_lstPath.clear();
				        		// setPath with null sets both result strings to null and empties
				        		// the path; since the path is then empty, it only invalidates.
				        		setPath(null, null, false);
				        		
				        		m_lstPath.add(new integer(i));
				        		
				        		m_bClick = true;
				        		
				        		invalidate();
				                break;
				            }
				        }		
					}
					break;
					
				// A release after only one point leaves the strings null from the touch-down
				// reset.
				case MotionEvent.ACTION_UP:
					m_bClick = false;
					if (m_lstPath.size() >= 2)
					{
						calcMotion();
						calcIndex();
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					{
						checkSpeed(event.getX(), event.getY());						

						// Moves that start off the grid never add points, because m_bClick stays
						// false.
						if (m_bClick)
					    {
					        for (int i = 0; i < m_lstCircle.size(); i++)
					        {
					        	shapeCircle iCircle = m_lstCircle.get(i);
					        	// A circle qualifies only if the finger is inside it and the
					        	// cursor test with argument 100 accepts its centre, which limits
					        	// how far the path may jump.
					        	if (iCircle.contain(event.getX(), event.getY()) && m_curCircle.contain(iCircle.getX(), iCircle.getY(), 100))
					            {
					        		if (m_lstPath.size() >= 2)
					        		{
					        			int jInt = m_lstPath.get(m_lstPath.size() - 2).getValue();
					        			int kInt = m_lstPath.get(m_lstPath.size() - 1).getValue();
					        			
					        			shapeCircle jCircle = m_lstCircle.get(jInt);
					        			shapeCircle kCircle = m_lstCircle.get(kInt);
					        			
					        			// Rejects the last two visited circles, so the finger
					        			// resting on the current point or sliding straight back
					        			// does not add it again.
					        			if (! jCircle.contain(iCircle.getX(), iCircle.getY()) && ! kCircle.contain(iCircle.getX(), iCircle.getY()))
					        			{
					                		m_lstPath.add(new integer(i));
					                		m_curCircle.set(iCircle.getX(), iCircle.getY());
							                invalidate();
							                break;
					        			}
					        		}
					        		else
					        		{
					        			// With one point, only a circle other than the cursor's is
					        			// added.
					        			if (! m_curCircle.contain(iCircle.getX(), iCircle.getY()))
					        			{
					                		m_lstPath.add(new integer(i));
					                		m_curCircle.set(iCircle.getX(), iCircle.getY());
							                invalidate();
							                break;
					        			}
					        		}
					            }
					        }
					    }
					}
						
					break;		
			}
			
            // Set for every action while enabled, including unhandled ones.
            bRet = true;
		}
	    
	    return bRet;
	}
	
	/**
	 * Walks each triple of consecutive points and compares the two step vectors. Equal steps,
	 * within 5 pixels, extend the current run. Otherwise the sign of the cross product adds a
	 * code: for example, 0, 1, 2, 6 on the left-hand grid gives steps (0,77), (0,77), (91,0); the
	 * run reaches 2, then z = 0*0 - 91*77 < 0 appends "2,5,", and the final count gives "2,5,1".
	 */
	private void calcMotion()
	{
		int					iInt;
		int					jInt;
		int					kInt;
		
		m_strMotion = "";
		int nLine = 1;
		
		for (int i = 1; i < m_lstPath.size() - 1; i++)
		{
			iInt = m_lstPath.get(i - 1).getValue();
			jInt = m_lstPath.get(i).getValue();
			kInt = m_lstPath.get(i + 1).getValue();
			
			float x1 = m_lstCircle.get(jInt).getX() - m_lstCircle.get(iInt).getX();
			float y1 = m_lstCircle.get(jInt).getY() - m_lstCircle.get(iInt).getY();
			
			float x2 = m_lstCircle.get(kInt).getX() - m_lstCircle.get(jInt).getX();
			float y2 = m_lstCircle.get(kInt).getY() - m_lstCircle.get(jInt).getY();
			
			// The 5-pixel tolerance absorbs float rounding in the centre coordinates.
			if (Math.abs(x1 - x2) < 5 && Math.abs(y1 - y2) < 5)
			{
				nLine++;
			}
			else
			{
				// When z is exactly 0 but the steps differ, as with a reversal or a longer
				// collinear step, nothing is appended and the run count carries on.
				float z = x1 * y2 - x2 * y1;
				if (z < 0)
				{
					m_strMotion += String.valueOf(nLine) + "," + "5" + ",";
					
					nLine = 1;
				}
				else if (z > 0)
				{
					m_strMotion += String.valueOf(nLine) + "," + "4" + ",";
					
					nLine = 1;
				}
			}
		}
		
		// The last run count is always appended, so a two-point path yields "1".
		m_strMotion += String.valueOf(nLine);
	}
	
	/**
	 * Inverse of the parsing in setPath: each index 0..15 becomes one hex character, so the path
	 * 0, 5, 10 becomes "05a".
	 */
	private void calcIndex()
	{
		m_strIndex = "";
		
		for (int i = 0; i < m_lstPath.size(); i++)
		{
			m_strIndex += Integer.toHexString(m_lstPath.get(i).getValue());
		}
	}
	
	/**
	 * Mutable holder for one int, used for path entries.
	 */
	private class integer
	{
		int				m_value;
		
		public integer(int _i)
		{
			m_value = _i;
		}
		
		public int getValue()
		{
			return(m_value);
		}
	}
	
	/**
	 * The band is vertical: from 35 pixels above the thumb to 50 below it. Inside it, the x picks
	 * a speed index. It returns false only when the touch is in the band but hits no position or
	 * the same speed; callers ignore the result.
	 */
	private boolean checkSpeed(float x, float y)
	{
        if (m_thumb.getMaxY() + 50 > y && m_thumb.getMinY() - 35 < y)
        {
        	int index = getThumbPos(x);
            if (index == -1 || m_speed == index)
            {
            	return false;
            }
            
            m_speed = index;
            invalidate();
        }
        
        return true;
	}
	
	private int getThumbPos(float x)
	{
		int				nReturn = -1;
		String				strLang;
		
        strLang = getResources().getConfiguration().locale.getLanguage();
        
		for (int i = 0; i < m_numS.size(); i++)
		{
	        if (strLang.equals("ar"))
	        {
	        	// Each position accepts x from 30 pixels left of its edge to 30 pixels past the
	        	// thumb width; the first match in index order wins if ranges overlap.
	        	if (m_thumbPosRTL[i] - 30 < x &&
	                m_thumbPosRTL[i] + m_thumb.getWidth() + 30 > x)
	            {
	        		nReturn = i;
	        		break;
	            }
	        }
	        else
	        {
	        	if (m_thumbPos[i] - 30 < x &&
	                m_thumbPos[i] + m_thumb.getWidth() + 30 > x)
	            {
	        		nReturn = i;
	        		break;
	            }
	        }
		}
        
        return(nReturn);
	}
	
}
