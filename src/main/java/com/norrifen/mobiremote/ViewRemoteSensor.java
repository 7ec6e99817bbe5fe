/*
 * Draws a sensor-control screen with a press button that swaps between released and pressed
 * images. On a canvas turned a quarter turn about the view centre, it also draws either an info
 * panel with localized text (mode 0) or one of four direction images (modes 1 to 4). Bitmaps,
 * positions and strings are all loaded in onSizeChanged, so drawing relies on a size change having
 * happened first. setMode picks what onDraw shows, and onTouchEvent sets the pressed flag and asks
 * the hosting ActivityRemoteSensor to hide or show its title.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewRemoteSensor extends View {
	/**
	 * View centre, set in onSizeChanged and used as the pivot of the -90 degree rotation in
	 * onDraw.
	 */
	private int				m_cx, m_cy;
	/**
	 * True while a finger that first landed on the button stays down; getClickFinger returns it
	 * and onDraw uses it to choose the pressed image.
	 */
	private boolean			m_bClickFinger = false;
	/**
	 * Selects the rotated content: 0 is the info panel with text, 1 forward, 2 left, 3 right and 4
	 * backward; any other value draws only the button.
	 */
	private int				m_modeTurn = 0;
	private shapeBitmap		m_bmpFingerUp = new shapeBitmap();
	private shapeBitmap		m_bmpFingerDown = new shapeBitmap();
	private shapeBitmap		m_bmpInfo = new shapeBitmap();
	
	private shapeBitmap		m_bmpFoward = new shapeBitmap();
	private shapeBitmap		m_bmpBackward = new shapeBitmap();
	private shapeBitmap		m_bmpRight = new shapeBitmap();
	private shapeBitmap		m_bmpLeft = new shapeBitmap();
	/**
	 * Strings 1 and 2 are drawn large in a dark colour, and 3 to 10 small in white; all are
	 * replaced from resources in onSizeChanged.
	 */
	private String			m_strMsg1 = new String();
	private String			m_strMsg2 = new String();
	private String			m_strMsg3 = new String();
	private String			m_strMsg4 = new String();
	private String			m_strMsg5 = new String();
	private String			m_strMsg6 = new String();
	private String			m_strMsg7 = new String();
	private String			m_strMsg8 = new String();
	private String			m_strMsg9 = new String();
	private String			m_strMsg10 = new String();
	private int				m_sizeWidth, m_sizeHeight;

    public ViewRemoteSensor(Context context) {
        super(context);
    }

    public ViewRemoteSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewRemoteSensor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public boolean getClickFinger() {
    	return m_bClickFinger;
    }
    
    /**
     * Redraws at once so the new mode shows without waiting for another event.
     */
    public void setMode( int mode ) {
    	m_modeTurn = mode;
    	invalidate();
    }
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// With inScaled false, resources decode at their stored pixel size, so the fixed offsets
		// below are raw pixels on every screen density.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inScaled = false;

		m_sizeWidth = this.getWidth();
		m_sizeHeight = this.getHeight();
			
		m_cx = m_sizeWidth/2;
		m_cy = m_sizeHeight/2;
		// Both button images get the same offset (594, 135), so swapping them in onDraw keeps the
		// button in place.
		m_bmpFingerUp.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_bt_nor, opts), false );
		m_bmpFingerUp.translate( 100*5.94f, 27*5.0f );
		m_bmpFingerDown.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_bt_sel, opts), false );
		m_bmpFingerDown.translate( 100*5.94f, 27*5.0f );
		m_bmpInfo.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_info, opts), false );
		// The info panel and the four direction images all sit at (160, -114) in the rotated
		// frame, so whichever mode is shown fills the same spot.
		m_bmpInfo.translate( 32*5.0f, -114 );
		
		m_bmpFoward.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_kibot_forward, opts), false );
		m_bmpFoward.translate( 32*5.0f, -114 );
		m_bmpBackward.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_kibot_back, opts), false );
		m_bmpBackward.translate( 32*5.0f,  -114 );
		m_bmpRight.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_kibot_right, opts), false );
		m_bmpRight.translate( 32*5.0f,  -114 );
		m_bmpLeft.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.senser_kibot_left, opts), false );
		m_bmpLeft.translate( 32*5.0f,  -114 );
				
		m_strMsg1 = getContext().getString( R.string.str_message_sensor_1 );
		m_strMsg2 = getContext().getString( R.string.str_message_sensor_2 );
		
		m_strMsg3 = getContext().getString( R.string.str_message_sensor_3 );
		m_strMsg4 = getContext().getString( R.string.str_message_sensor_4 );
		m_strMsg5 = getContext().getString( R.string.str_message_sensor_5 );
		m_strMsg6 = getContext().getString( R.string.str_message_sensor_6 );
		m_strMsg7 = getContext().getString( R.string.str_message_sensor_7 );
		m_strMsg8 = getContext().getString( R.string.str_message_sensor_8 );
		m_strMsg9 = getContext().getString( R.string.str_message_sensor_9 );
		m_strMsg10 = getContext().getString( R.string.str_message_sensor_10 );
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// DENSITY_NONE turns off density scaling when bitmaps are drawn, to match the unscaled
		// decode.
		canvas.setDensity( Bitmap.DENSITY_NONE );
		// The button is drawn before the rotation, so where it appears matches the unrotated
		// coordinates that onTouchEvent tests.
		if ( m_bClickFinger == false ) {
			canvas.drawBitmap( m_bmpFingerUp.getBitmap(), m_bmpFingerUp.getX(), m_bmpFingerUp.getY(), null );
		} else {
			canvas.drawBitmap( m_bmpFingerDown.getBitmap(), m_bmpFingerDown.getX(), m_bmpFingerDown.getY(), null );
		}
		
		// save and restore bracket the rotation so nothing drawn after restore inherits it.
		canvas.save();
		canvas.rotate( -90.0f, m_cx, m_cy );
		// Only mode 0 uses this Paint; it is set to 15 px white for strings 3 to 10, then to 30 px
		// dark for strings 1 and 2.
		Paint paint = new Paint();
		
		switch ( m_modeTurn ) {
			case 0 :
				canvas.drawBitmap( m_bmpInfo.getBitmap(), m_bmpInfo.getX(), m_bmpInfo.getY(), null );
				
				paint.setAntiAlias( true );
				paint.setTextSize( 3.0f * 5.0f );
				paint.setStyle( Paint.Style.FILL );
				paint.setColor( Color.parseColor("#FFFFFF") );
				// Only the Arabic language code changes the layout, shifting the x of strings 3 to
				// 10; strings 1 and 2 sit at (210, 360) and (350, 400) in both branches.
				String lang = getContext().getResources().getConfiguration().locale.getLanguage();
				
				if ( lang.equals( "ar" ) ) {
					// Coordinates here are in the rotated frame, so negative y values are ordinary
					// positions after the turn.
					canvas.drawText( m_strMsg3, 36f*5.0f, -100, paint );
					canvas.drawText( m_strMsg4, 38*5.0f, -75, paint );
					canvas.drawText( m_strMsg5, 34*5.0f, -50, paint );
					canvas.drawText( m_strMsg6, 62*5.0f, 0, paint );
					canvas.drawText( m_strMsg7, 76*5.0f, 25, paint );
					canvas.drawText( m_strMsg8, 84*5.0f, -100, paint );
					canvas.drawText( m_strMsg9, 86*5.0f, -75, paint );
					canvas.drawText( m_strMsg10, 92*5.0f, -50, paint );
					
					paint.setAntiAlias( true );
					paint.setTextSize( 6.0f * 5.0f );
					paint.setStyle( Paint.Style.FILL );
					paint.setColor( Color.parseColor("#333434") );
					canvas.drawText( m_strMsg1, 42*5.0f, 360, paint );
					canvas.drawText( m_strMsg2, 70*5.0f, 400, paint );
				} else {
					canvas.drawText( m_strMsg3, 38*5.0f, -100, paint );
					canvas.drawText( m_strMsg4, 36*5.0f, -75, paint );
					canvas.drawText( m_strMsg5, 38*5.0f, -50, paint );
					canvas.drawText( m_strMsg6, 68*5.0f, 0, paint );
					canvas.drawText( m_strMsg7, 67*5.0f, 25, paint );
					canvas.drawText( m_strMsg8, 97*5.0f, -100, paint );
					canvas.drawText( m_strMsg9, 96*5.0f, -75, paint );
					canvas.drawText( m_strMsg10, 97*5.0f, -50, paint );
					
					paint.setAntiAlias( true );
					paint.setTextSize( 6.0f * 5.0f );
					paint.setStyle( Paint.Style.FILL );
					paint.setColor( Color.parseColor("#333434") );
					canvas.drawText( m_strMsg1, 42*5.0f, 360, paint );
					canvas.drawText( m_strMsg2, 70*5.0f, 400, paint );
				}
				break;
				
			case 1 :
				canvas.drawBitmap( m_bmpFoward.getBitmap(), m_bmpFoward.getX(), m_bmpFoward.getY(), null );
				break;
			case 2 :
				canvas.drawBitmap( m_bmpLeft.getBitmap(), m_bmpLeft.getX(), m_bmpLeft.getY(), null );
				break;
			case 3 :
				canvas.drawBitmap( m_bmpRight.getBitmap(), m_bmpRight.getX(), m_bmpRight.getY(), null );
				break;
			case 4 :
				canvas.drawBitmap( m_bmpBackward.getBitmap(), m_bmpBackward.getX(), m_bmpBackward.getY(), null );
				break;
			// Unknown modes leave the rotated area empty.
			default :
				break;
		}
		
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so only first-pointer down, up and cancel match. Other actions
		// fall through untouched.
		switch ( event.getAction( ) ) {
            case MotionEvent.ACTION_DOWN:
            	{
            		// Only a press that starts inside the released button image counts; presses
            		// elsewhere change nothing and cause no redraw.
            		if ( m_bmpFingerUp.contain( event.getX(), event.getY() ) == true ) {
						// The cast requires the view's context to be an ActivityRemoteSensor; any
						// other host throws ClassCastException here and on release.
						ActivityRemoteSensor actSensor = (ActivityRemoteSensor)getContext();
						actSensor.hideTitle();
            			m_bClickFinger = true;
            			invalidate();
            		}
            	}
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	{
            		// Any lift, or a gesture the system cancels, restores the title and clears the
            		// press, even when the press began off the button.
            		ActivityRemoteSensor actSensor = (ActivityRemoteSensor)getContext();
					actSensor.showTitle();
            		m_bClickFinger = false;
            		invalidate();
            	}
            	break;
        }
		
		// Returning true keeps the gesture's later events coming to this view, so the matching up
		// or cancel arrives and clears the press.
		return true;
	}
	
}
