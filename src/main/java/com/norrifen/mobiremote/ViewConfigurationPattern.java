/*
 * Draws a 4x4 grid of touch points over a background image and lets the user drag a path through
 * them, marking it with red segments and ball images. onSizeChanged loads the bitmaps and builds
 * the sixteen point positions, and onTouchEvent, onDraw and setPath all index into that list, so
 * it must have run before they use the grid. A drag that starts on a point collects point indices
 * in m_lstPath. On release, a path of two or more points is encoded twice: calcIndex writes one
 * hex digit per point, and calcMotion writes run lengths of straight steps separated by turn
 * codes. getIndex and getMotion return these strings, and setPath takes a saved index string back
 * to redraw a path.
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



public class ViewConfigurationPattern extends View{

	/**
	 * Passed as the third argument to every shapeCircle built for the grid and for the current
	 * point, so it feeds their contain tests.
	 */
	private float m_ballSize = 50;
	private float m_lineWidth = 30;
	
	private shapeBitmap m_bmpPettenBg = new shapeBitmap();	// 画像
	private shapeBitmap m_bmpBall = new shapeBitmap();	// 画像
	private shapeBitmap m_bmpBallOver = new shapeBitmap();	// 画像
	
	/**
	 * Sixteen grid points in column-major order, so index = column*4 + row; for example, index 9
	 * is column 2, row 1.
	 */
	private ArrayList<shapeCircle> m_lstCircle = new ArrayList<shapeCircle>();
	/**
	 * Grid indices in the order they were visited; the same point may appear more than once if it
	 * is revisited later in the drag.
	 */
	private ArrayList<integer> m_lstPath = new ArrayList<integer>();
	
	private String m_strIndex = new String();
	private String m_strMotion = new String();
	
	/**
	 * Last point added to the path: onDraw puts the highlighted ball here, and onTouchEvent tests
	 * candidate points against it.
	 */
	private shapeCircle m_curCircle = new shapeCircle(); 
	
	/**
	 * True from an ACTION_DOWN that lands on a point until ACTION_UP; a drag that starts off the
	 * grid adds nothing.
	 */
	private boolean m_bClick = false;

	private String m_strMsg = new String();

	

	public ViewConfigurationPattern(Context context) {
		super(context);
	}
	
	public ViewConfigurationPattern(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public ViewConfigurationPattern(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}



	public String getIndex() {
		return m_strIndex;
	}

	public String getMotion() {
		return m_strMotion;
	}
	
	/**
	 * Each character of strIndex is read as one hex digit, so "0489" restores the path 0,4,8,9.
	 * The string must be non-empty and m_lstCircle already filled by onSizeChanged, because the
	 * last index is looked up right away to place the current point. strMotion is stored as given,
	 * not recomputed.
	 */
	public void setPath(String strIndex, String strMotion) {
		m_strIndex = strIndex;
		m_strMotion = strMotion;

		m_lstPath.clear();
		for(int i=0; i<m_strIndex.length(); i++)
			m_lstPath.add(new integer(Integer.parseInt(String.valueOf(m_strIndex.charAt(i)), 16)));
		
		int iInt = m_lstPath.get(m_lstPath.size()-1).getValue();
		m_curCircle.set(m_lstCircle.get(iInt).getX(), m_lstCircle.get(iInt).getY());
		
		invalidate();
		
	}
	

	/**
	 * Ignores w and h and lays the grid out at fixed pixel offsets. Clearing m_lstCircle first
	 * keeps it at sixteen entries when the size changes again; m_lstPath is kept, so a restored
	 * path survives.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		
		String locale = this.getResources().getConfiguration().locale.getLanguage();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inScaled = false; 

		// Top-left of the background image, in raw pixels; the bitmaps are decoded with inScaled =
		// false so these offsets match the image pixels.
		float offset_x = 114;
		float offset_y = 125;

		// For Arabic the whole grid is shifted 200 pixels to the right; onDraw moves the message
		// text to match.
		if( locale.equals("ar") ){

			float offset_x_ar = 200 + offset_x;

			m_bmpPettenBg.setBitmap( BitmapFactory.decodeResource(this.getResources(), R.drawable.petten_bg, options), false);
			m_bmpPettenBg.translate(offset_x_ar, offset_y);
			
			
			m_bmpBall.setBitmap( BitmapFactory.decodeResource(this.getResources(), R.drawable.petten_point, options), true);
			m_bmpBallOver.setBitmap( BitmapFactory.decodeResource(this.getResources(), R.drawable.petten_point_over, options), true);

			m_lstCircle.clear();

			// Ball centres are the image offsets plus half the ball bitmap. The columns sit 91, 92
			// and 91 pixels apart and the rows 77 apart, which is why calcMotion compares steps
			// with a tolerance of 5.
			float x = offset_x_ar + 36 + m_bmpBall.getWidth()/2; float y = offset_y + 35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y + 112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y + 189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y + 266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			x = offset_x_ar+127 + m_bmpBall.getWidth()/2; y = offset_y+35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			x = offset_x_ar+219 + m_bmpBall.getWidth()/2; y = offset_y+35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			x = offset_x_ar+310 + m_bmpBall.getWidth()/2; y = offset_y+35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			m_curCircle.set(0, 0, m_ballSize, 800);
			
			m_strMsg = getContext().getString(R.string.str_message_pattern);
		}
		else{

			m_bmpPettenBg.setBitmap( BitmapFactory.decodeResource(this.getResources(), R.drawable.petten_bg, options), false);
			m_bmpPettenBg.translate(offset_x, offset_y);

			
			m_bmpBall.setBitmap( BitmapFactory.decodeResource(this.getResources(), R.drawable.petten_point, options), true);
			m_bmpBallOver.setBitmap( BitmapFactory.decodeResource(this.getResources(), R.drawable.petten_point_over, options), true);

			m_lstCircle.clear();

			float x = offset_x + 36 + m_bmpBall.getWidth()/2; float y = offset_y + 35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y + 112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y + 189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y + 266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			x = offset_x+127 + m_bmpBall.getWidth()/2; y = offset_y+35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			x = offset_x+219 + m_bmpBall.getWidth()/2; y = offset_y+35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			x = offset_x+310 + m_bmpBall.getWidth()/2; y = offset_y+35 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+112 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+189 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));
			y = offset_y+266 + m_bmpBall.getHeight()/2; m_lstCircle.add(new shapeCircle(x, y, m_ballSize));

			m_curCircle.set(0, 0, m_ballSize);
			
			m_strMsg = getContext().getString(R.string.str_message_pattern);
			
		}

		
	}

	/**
	 * Layers the drawing: background, then message, then path lines, then a ball on each path
	 * point, and the highlighted ball last so it is on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		String locale = this.getResources().getConfiguration().locale.getLanguage();

		// DENSITY_NONE turns off bitmap density scaling, to match inScaled = false.
		canvas.setDensity(Bitmap.DENSITY_NONE);
		canvas.drawBitmap(m_bmpPettenBg.getBitmap(), m_bmpPettenBg.getX(), m_bmpPettenBg.getY(), null);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		paint.setStyle(Style.FILL);

		paint.setColor(Color.WHITE);
		
		if( locale.equals("ar") )
			
			canvas.drawText(m_strMsg, 360, 105, paint);
		else
			canvas.drawText(m_strMsg, 130, 105, paint);

		
		// The red stroke (width 30, alpha 204 of 255) only shows once a drag has started or
		// setPath has run.
		if(!m_lstPath.isEmpty()) {
		
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(m_lineWidth);
			paint.setColor(Color.RED);
			paint.setAlpha(204);
			
			
			int iPoint;
			float x, y;
	
			iPoint = m_lstPath.get(0).getValue();
			x = m_lstCircle.get(iPoint).getX();
			y = m_lstCircle.get(iPoint).getY();
			
			// Each segment joins the previous point to the next, carrying x and y forward so every
			// point is looked up once per loop.
			for(int i=1; i<m_lstPath.size(); i++) {
				iPoint = m_lstPath.get(i).getValue();
				canvas.drawLine(x, y, m_lstCircle.get(iPoint).getX(), m_lstCircle.get(iPoint).getY(), paint);
				
				x = m_lstCircle.get(iPoint).getX();
				y = m_lstCircle.get(iPoint).getY();
			}
			
			
			// Balls are drawn after the lines so they cover the line ends; subtracting half the
			// bitmap size centres each one on its point.
			for(int i=0; i<m_lstPath.size(); i++) {
				iPoint = m_lstPath.get(i).getValue();
				x = m_lstCircle.get(iPoint).getX();
				y = m_lstCircle.get(iPoint).getY();
				
				canvas.drawBitmap(m_bmpBall.getBitmap(), x-m_bmpBall.getWidth()/2, y-m_bmpBall.getHeight()/2, null);
			}
			
			canvas.drawBitmap(m_bmpBallOver.getBitmap(), m_curCircle.getX()-m_bmpBallOver.getWidth()/2, m_curCircle.getY()-m_bmpBallOver.getHeight()/2, null);
		}	
		
		
	}
	
	
	/**
	 * Returns true for every event so the view keeps receiving the MOVE and UP events of the
	 * gesture it started.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		switch ( event.getAction() ){
		case MotionEvent.ACTION_DOWN:

			int i;
			for(i=0; i<m_lstCircle.size(); i++) {
				shapeCircle iCircle = m_lstCircle.get(i);
				
				// The first point that contains the touch starts a new path, discarding any
				// earlier one.
				if( iCircle.contain(event.getX(), event.getY()) ) {
					m_curCircle.set(iCircle.getX(), iCircle.getY());
					
					m_lstPath.clear();
					m_lstPath.add(new integer(i));
					
					m_bClick = true;
					invalidate();
					
					break;
				}
			}
			
			break;				
		
		case MotionEvent.ACTION_MOVE:
			
			
			if(m_bClick) {
				for(i=0; i<m_lstCircle.size(); i++) {
					shapeCircle iCircle = m_lstCircle.get(i);

					// The touch must be inside the candidate, and the candidate's centre must pass
					// the current point's contain test with the extra argument 100. That second
					// test decides which points can be reached from the current one.
					if( iCircle.contain(event.getX(), event.getY()) && m_curCircle.contain(iCircle.getX(), iCircle.getY(), 100)) {
						
						// With two or more points, the candidate must be neither of the last two,
						// so staying on the current point or stepping straight back does not add
						// it again. The break adds at most one point per move event.
						if( m_lstPath.size()>=2 ) {
							
							int jInt = m_lstPath.get(m_lstPath.size()-2).getValue();
							int kInt = m_lstPath.get(m_lstPath.size()-1).getValue();
							
							shapeCircle jCircle = m_lstCircle.get(jInt);
							shapeCircle kCircle = m_lstCircle.get(kInt);
							
							if( !jCircle.contain(iCircle.getX(), iCircle.getY()) && !kCircle.contain(iCircle.getX(), iCircle.getY()) ) {
								m_lstPath.add(new integer(i));
								m_curCircle.set(iCircle.getX(), iCircle.getY());
								
								invalidate();
								break;
							}
						}
							
						else {
							// With only the starting point, the candidate just has to differ from
							// it.
							if( !m_curCircle.contain(iCircle.getX(), iCircle.getY()) ) {
								m_lstPath.add(new integer(i));
								m_curCircle.set(iCircle.getX(), iCircle.getY());
								
								invalidate();
								break;
							}
						}
					}
				}
				
			}
			


			break;
		case MotionEvent.ACTION_UP:
			m_bClick = false;
			
			// A tap on a single point still resets m_lstPath to that point, but the index and
			// motion strings keep their previous values.
			if(m_lstPath.size()>=2) {
				calcMotion();
				calcIndex();
			}
			
			break;	
		}

		
		return true;
	}

	
	/**
	 * Walks each interior point with its neighbours, comparing the step into it with the step out
	 * of it. For path 0,4,8,9 the steps are (91,0) then (92,0), which counts as straight, so nLine
	 * is 2. Next come (92,0) then (0,77): z = 92*77 = 7084 > 0, which appends "2,4,". The final
	 * "1" gives "2,4,1".
	 */
	private void calcMotion() {
		int nLine = 1;

		m_strMotion = new String();
		m_strMotion = "";

		for(int i=1; i<m_lstPath.size()-1; i++) {

			int iInt = m_lstPath.get(i-1).getValue();
			int jInt = m_lstPath.get(i).getValue();
			int kInt = m_lstPath.get(i+1).getValue();
			
			float x1 = m_lstCircle.get(jInt).getX() - m_lstCircle.get(iInt).getX();
			float y1 = m_lstCircle.get(jInt).getY() - m_lstCircle.get(iInt).getY();

			float x2 = m_lstCircle.get(kInt).getX() - m_lstCircle.get(jInt).getX();
			float y2 = m_lstCircle.get(kInt).getY() - m_lstCircle.get(jInt).getY();

			if( Math.abs(x1-x2)<5 && Math.abs(y1-y2)<5) {	// same direction: the line continues
				nLine++;
			}
			else{
				// sign of the cross product gives the turn direction
				float z = x1*y2 - x2*y1;
				
				// Screen y grows downward, so a negative z, for example right then up, is a left
				// turn on screen, and a positive z is a right turn. Collinear steps of different
				// length give z = 0 and add nothing, leaving nLine unchanged.
				if(z<0) {	// turn (5)
					m_strMotion += String.valueOf(nLine) + "," + "5" + ",";
					nLine = 1;
				}
				else if(z>0) {	// turn (4)
					m_strMotion += String.valueOf(nLine) + "," + "4" + ",";
					nLine = 1;
				}
			}
		}
		
		// The last run is always appended, so a two-point path gives "1".
		m_strMotion += String.valueOf(nLine);
		
	}
	
	/**
	 * Indices run from 0 to 15, so each one becomes exactly one hex character, and setPath can
	 * read the string back one character at a time.
	 */
	private void calcIndex() {
		m_strIndex = new String();
		m_strIndex = "";
		for(int i=0; i<m_lstPath.size(); i++) {
			m_strIndex += Integer.toHexString(m_lstPath.get(i).getValue());
		}
		
	}
	
	/**
	 * Holds one grid index; m_lstPath stores these in path order.
	 */
	private class integer{
		int m_value;
		
		public integer(int value) {
			m_value = value;
		}
		
		public int getValue() {
			return m_value;
		}
	}

	
}
