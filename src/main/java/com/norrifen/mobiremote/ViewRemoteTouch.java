/*
 * Draws two vertical sliders and a speed gauge, turning each slider's thumb position into a whole
 * step from -5 to 5 and passing both steps to the hosting ActivityRemoteTouch through sendTouch.
 * onTouchEvent sends down, move and up events, including those of extra pointers, to touchDown,
 * touchMove and touchUp. touchDown marks which thumb was grabbed, moveLeft and moveRight drag it
 * and quantize with getProcess, and touchUp snaps it back to the bar centre and resets its step to
 * 0. Sends during a drag share one 100 ms throttle, while every release sends at once. onDraw
 * turns the two steps' magnitudes into a needle angle and a number image.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewRemoteTouch extends View {
	private static final int INTERVAL_TIME = 100; // ms
	
	/**
	 * Half the thumb's travel in pixels (158): the thumb stays strictly within this distance above
	 * or below the bar centre.
	 */
	private float				m_pixelRange = 200 - 42;
	/**
	 * Current steps lie in -5..5, positive towards the top of the bar; each old value holds the
	 * last step seen while dragging, so a send is considered only when the step changes.
	 */
	private int				m_curStatusLeft = 0;
	private int				m_oldStatusLeft = 0;
	private int				m_curStatusRight = 0;
	private int				m_oldStatusRight = 0;

	/**
	 * Vertical drag limits, bar centre minus and plus m_pixelRange; set in onSizeChanged from the
	 * left bar and used by both sliders.
	 */
	private float				m_maxY = 0f;
	private float				m_minY = 0f;
	private shapeBitmap		m_bmpGuageBg = new shapeBitmap();
	private shapeBitmap		m_bmpBarLeft = new shapeBitmap();
	private shapeBitmap		m_bmpBarRight = new shapeBitmap();
	private shapeBitmap		m_bmpThumbLeft = new shapeBitmap();
	private shapeBitmap		m_bmpThumbRight = new shapeBitmap();
	private shapeBitmap		m_bmpGuage = new shapeBitmap();
	private shapeBitmap		m_bmpGuageSpeed = new shapeBitmap();
	private shapeBitmap		m_bmpArrowUp = new shapeBitmap();
	private shapeBitmap		m_bmpArrowDown = new shapeBitmap();
	/**
	 * Number images for speeds 0 to 10, where the index equals the speed value.
	 */
	private ArrayList<shapeBitmap>		m_bmpNumber = new ArrayList<shapeBitmap>();

	private final static int NUMBER_RANGE = 5;
	/**
	 * 11 speed values, 0 to 10, since two magnitudes of at most 5 sum to at most 10.
	 */
	private final static int NUMBER_SPEED = ((NUMBER_RANGE*2)+1);
	
	/**
	 * Set when a down lands on that thumb and cleared by an up in its column; moves drag a thumb
	 * only while its flag is set.
	 */
	private boolean			m_bClickLeft = false;
	private boolean			m_bClickRight = false;
	
	/**
	 * Time of the last throttled send, one timer for both sliders.
	 */
	private long				m_oldTime = 0;

    public ViewRemoteTouch(Context context) {
        super(context);
    }

    public ViewRemoteTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewRemoteTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inScaled = false;

		m_bmpBarLeft.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.control_bar, opts), false );
		m_bmpBarLeft.translate( 7*6.0f, 61 );
		// The right bar reuses the left bar's decoded bitmap at the same y, so both bars share one
		// centre height and one pair of drag limits.
		m_bmpBarRight.setBitmap(m_bmpBarLeft.getBitmap(), false);
		m_bmpBarRight.translate( 633, 61 );
		
		m_bmpThumbLeft.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.control_gauge, opts), true );
		m_bmpThumbLeft.setScale(2.0f);
		// Each thumb starts at its bar's centre, which is step 0.
		m_bmpThumbLeft.translate( m_bmpBarLeft.getCenterX(), m_bmpBarLeft.getCenterY() );
		m_bmpThumbRight.setBitmap(m_bmpThumbLeft.getBitmap(), true);
		m_bmpThumbRight.setScale(2.0f);
		m_bmpThumbRight.translate( m_bmpBarRight.getCenterX(), m_bmpBarRight.getCenterY() );
		
		m_bmpGuageBg.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.gauge_bg, opts), false );
		m_bmpGuageBg.translate( 205, 60 );
		
		m_bmpGuageSpeed.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.gauge_speed, opts), true );
		// The speed face and number images are placed at (400, 267), the point onDraw rotates the
		// needle about.
		m_bmpGuageSpeed.translate( 400, 267 );
		m_bmpGuage.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_gauge, opts), true );
		m_bmpGuage.translate( w/2, 146 );
		
		m_bmpArrowUp.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.control_arrow_01, opts), true );				
		m_bmpArrowDown.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.control_arrow_02, opts), true );			
		
		// Clearing first keeps exactly eleven entries after a repeated size change, so the index
		// still equals the speed.
		m_bmpNumber.clear();
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_00, opts), true) );			
		m_bmpNumber.get(0).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_01, opts), true) );			
		m_bmpNumber.get(1).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_02, opts), true) );			
		m_bmpNumber.get(2).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_03, opts), true) );			
		m_bmpNumber.get(3).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_04, opts), true) );			
		m_bmpNumber.get(4).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_05, opts), true) );			
		m_bmpNumber.get(5).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_06, opts), true) );			
		m_bmpNumber.get(6).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_07, opts), true) );			
		m_bmpNumber.get(7).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_08, opts), true) );			
		m_bmpNumber.get(8).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_09, opts), true) );			
		m_bmpNumber.get(9).translate( 400, 267 );
		m_bmpNumber.add( new shapeBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.speed_10, opts), true) );			
		m_bmpNumber.get(10).translate( 400, 267 );

		// With m_pixelRange 158, a bar centred at y 300 would give a drag range from 142 to 458.
		m_minY = m_bmpBarLeft.getCenterY() - m_pixelRange;
		m_maxY = m_bmpBarLeft.getCenterY() + m_pixelRange;		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDensity( Bitmap.DENSITY_NONE );

		canvas.drawBitmap( m_bmpBarLeft.getBitmap(), m_bmpBarLeft.getX(), m_bmpBarLeft.getY(), null );
		canvas.drawBitmap( m_bmpBarRight.getBitmap(), m_bmpBarRight.getX(), m_bmpBarRight.getY(), null );
		// While a thumb is held, arrows appear 40 px above and below its centre; the up arrow is
		// hidden at the top step 5 and the down arrow at the bottom step -5.
		if ( m_bClickLeft == true ) {
			if ( m_curStatusLeft != NUMBER_RANGE ) {
				canvas.drawBitmap( m_bmpArrowUp.getBitmap(), m_bmpBarLeft.getCenterX()-(m_bmpArrowUp.getWidth()/2), m_bmpThumbLeft.getCenterY()-m_bmpArrowUp.getHeight()-(10*4), null );
			}
			if ( m_curStatusLeft != -NUMBER_RANGE ) {
				canvas.drawBitmap( m_bmpArrowDown.getBitmap(), m_bmpBarLeft.getCenterX()-(m_bmpArrowDown.getWidth()/2), m_bmpThumbLeft.getCenterY()+(10*4), null );
			}
		}
		canvas.drawBitmap( m_bmpThumbLeft.getBitmap(), m_bmpThumbLeft.getX(), m_bmpThumbLeft.getY(), null );
		if ( m_bClickRight == true ) {
			if ( m_curStatusRight != NUMBER_RANGE ) {
				canvas.drawBitmap( m_bmpArrowUp.getBitmap(), m_bmpBarRight.getCenterX()-(m_bmpArrowUp.getWidth()/2), m_bmpThumbRight.getCenterY()-m_bmpArrowUp.getHeight()-(10*4), null );
			}
			if ( m_curStatusRight != -NUMBER_RANGE ) {
				canvas.drawBitmap( m_bmpArrowDown.getBitmap(), m_bmpBarRight.getCenterX()-(m_bmpArrowDown.getWidth()/2), m_bmpThumbRight.getCenterY()+(10*4), null );
			}
		}
		canvas.drawBitmap( m_bmpThumbRight.getBitmap(), m_bmpThumbRight.getX(), m_bmpThumbRight.getY(), null );
		
		// Gauge
		canvas.drawBitmap( m_bmpGuageBg.getBitmap(), m_bmpGuageBg.getX(), m_bmpGuageBg.getY(), null );
		canvas.drawBitmap( m_bmpGuageSpeed.getBitmap(), m_bmpGuageSpeed.getX(), m_bmpGuageSpeed.getY(), null );

		// Speed ignores direction: steps 3 and -2 give 5.
		int iSpeed = Math.abs( m_curStatusLeft ) + Math.abs( m_curStatusRight );
		// Each speed unit is 180/10 = 18 degrees from -90, so speed 0 sets the needle at -90, 5 at
		// 0 and 10 at +90.
		float iAngle = -90 + (iSpeed * ((float)180/(NUMBER_SPEED-1)));

		canvas.save();
		canvas.rotate( iAngle, 400, 267 );
		canvas.drawBitmap( m_bmpGuage.getBitmap(), m_bmpGuage.getX(), m_bmpGuage.getY(), null );
		canvas.restore();
		
		// The size check keeps get inside the list, which is empty until onSizeChanged fills it.
		if ( m_bmpNumber.size() >= iSpeed+1 )
			canvas.drawBitmap( m_bmpNumber.get( iSpeed ).getBitmap(), m_bmpNumber.get( iSpeed ).getX(), m_bmpNumber.get( iSpeed ).getY(), null );
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking the action lets secondary pointers reach the same handlers, so each thumb can be
		// held by its own finger.
		switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            	{
        			touchDown( event );
            	}
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            	{
            		touchUp( event );
            	}
                break;

            case MotionEvent.ACTION_MOVE:
            	{
            		touchMove( event );
            	}
                break;
        }
		
		// Returning true keeps the gesture's events coming to this view; the helpers' results are
		// ignored.
		return true;
	}
	
	public boolean touchDown(MotionEvent event) {
		float x, y;
		
		// A secondary finger's position is read at getActionIndex, since index 0 may be another
		// finger that is already down.
		switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
        		x = event.getX();
        		y = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
        		x = event.getX(event.getActionIndex());
        		y = event.getY(event.getActionIndex());
        		break;
        	default :
        		return false;
        }
		
		// Both checks run, so a touch on an area covered by both thumbs grabs both.
		if ( m_bmpThumbLeft.contain( x, y ) == true ) {
			m_bClickLeft = true;
		}
		if ( m_bmpThumbRight.contain( x, y ) == true ) {
			m_bClickRight = true;
		}

		return true;
	}

	public boolean touchMove(MotionEvent event) {
		float x, y;
		
		// Every pointer is offered to each held slider; moveLeft and moveRight drop positions
		// outside their thumb's column, so any finger in that column drags it.
		if ( m_bClickLeft == true ) {
			if ( event.getPointerCount() > 1 ) {
		        for( int i=0; i<event.getPointerCount(); i++) {
					x = event.getX( i );
					y = event.getY( i );
					moveLeft( x, y );
		        }
			} else if ( event.getPointerCount() == 1 ) {
				x = event.getX();
				y = event.getY();
				
				moveLeft( x, y );
			}
		}

		if ( m_bClickRight == true ) {
			if ( event.getPointerCount() > 1 ) {
		        for( int i=0; i<event.getPointerCount(); i++) {
					x = event.getX( i );
					y = event.getY( i );
					moveRight( x, y );
		        }
			} else if ( event.getPointerCount() == 1 ) {
				x = event.getX();
				y = event.getY();
				
				moveRight( x, y );
			}
		}
		
		// onTouchEvent does not use this result.
		return false;
	}
	
	public boolean touchUp(MotionEvent event) {
		float x;
		
		switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_UP:
        		x = event.getX();
                break;

            case MotionEvent.ACTION_POINTER_UP:
        		x = event.getX(event.getActionIndex());
        		break;
        		
        	default :
        		return false;
        }
		
		// Only x is checked, so lifting any finger inside a thumb's column releases that slider,
		// wherever the finger started.
		if ( x > m_bmpThumbLeft.getMinX() && x < m_bmpThumbLeft.getMaxX() ) {
			// The shift is bar centre minus thumb centre, which puts the thumb back on step 0.
			m_bmpThumbLeft.translate( 0, (m_bmpBarLeft.getCenterY()-m_bmpThumbLeft.getCenterY()) );
			m_bClickLeft = false;

			m_curStatusLeft = 0;
			m_oldStatusLeft = 0;
		} 
		if ( x > m_bmpThumbRight.getMinX() && x < m_bmpThumbRight.getMaxX() ) {
			m_bmpThumbRight.translate( 0, (m_bmpBarRight.getCenterY()-m_bmpThumbRight.getCenterY()) );
			m_bClickRight = false;

			m_curStatusRight = 0;
			m_oldStatusRight = 0;
		}

		// This send skips the throttle, so the final state reaches the activity even right after a
		// throttled send; a side that was not released keeps its current step.
		ActivityRemoteTouch actTouch = (ActivityRemoteTouch)getContext();
		actTouch.sendTouch(m_curStatusLeft, m_curStatusRight);
		
		invalidate();
		
		return true;
	}
	
	private void moveLeft(float x, float y) {
		if ( x > m_bmpThumbLeft.getMinX() && x < m_bmpThumbLeft.getMaxX() ) {
			// The bounds are strict, so at or beyond m_minY or m_maxY the thumb stays at its last
			// position inside the range.
			if ( m_minY < y ) {
				if ( m_maxY > y ) {
					// Shifting by y minus the thumb centre moves the thumb's centre onto the
					// finger.
					m_bmpThumbLeft.translate( 0, (y-m_bmpThumbLeft.getCenterY()) );
	
					m_curStatusLeft = getProcess( y );
					if ( m_curStatusLeft != m_oldStatusLeft ) {
						// The old step is updated before the time check, so a change the throttle
						// drops is not resent until the step changes again or the finger lifts.
						m_oldStatusLeft = m_curStatusLeft;
						// report the new state at most once per INTERVAL_TIME
						if ( System.currentTimeMillis()-m_oldTime > INTERVAL_TIME ) {
							ActivityRemoteTouch actTouch = (ActivityRemoteTouch)getContext();
							// Both sides are sent, so the right slider's current step goes along
							// with the left change.
							actTouch.sendTouch(m_curStatusLeft, m_curStatusRight);
							m_oldTime = System.currentTimeMillis();
						}
					}					
					invalidate();
				}
			}
		}
	}

	private void moveRight(float x, float y) {
		// Mirrors moveLeft for the right thumb, using the same m_minY, m_maxY and send timer.
		if ( x > m_bmpThumbRight.getMinX() && x < m_bmpThumbRight.getMaxX() ) {
			if ( m_minY < y ) {
				if ( m_maxY > y ) {
					m_bmpThumbRight.translate( 0, (y-m_bmpThumbRight.getCenterY()) );
	
					m_curStatusRight = getProcess( y );
					if ( m_curStatusRight != m_oldStatusRight ) {
						m_oldStatusRight = m_curStatusRight;
						// report the new state at most once per INTERVAL_TIME
						if ( System.currentTimeMillis()-m_oldTime > INTERVAL_TIME ) {
							ActivityRemoteTouch actTouch = (ActivityRemoteTouch)getContext();
							actTouch.sendTouch(m_curStatusLeft, m_curStatusRight);
							m_oldTime = System.currentTimeMillis();
						}
					}					
					invalidate();
				}
			}
		}		
	}
	
	// Maps a y position on the bar to a step from NUMBER_RANGE (top) to -NUMBER_RANGE (bottom).
	private int getProcess( float y ) {
		// With m_pixelRange 158, steps sit 31.6 px apart and each step owns a window of plus or
		// minus 15.8 px.
		float interval = m_pixelRange/NUMBER_RANGE;
		float hInt = (interval/2.0f);
		// The scan starts at the bottom limit with step -5 and climbs one interval per step,
		// reaching step 5 at m_minY.
		float curPos = m_maxY;
		float minDist = 1000000.0f;
		int i, minIndex = 0;
		
		for ( i=-NUMBER_RANGE; i<=NUMBER_RANGE; i++ ) {
			// Adjacent windows do not overlap, so at most one step matches; a y exactly on a
			// window edge, or outside every window, returns 0.
			if ( curPos+hInt > y && curPos-hInt < y ) {
				if ( minDist > Math.abs( curPos - y ) ) {
					minDist = Math.abs( curPos - y );
					minIndex = i;
				}
			}
			curPos -= interval;
		}
		
		// For example, a y 70 px above the bar centre is 228 px above m_maxY; step 2 lies 221.2 px
		// above it, 6.8 px away and inside its window, so 2 is returned.
		return minIndex;
	}

}
