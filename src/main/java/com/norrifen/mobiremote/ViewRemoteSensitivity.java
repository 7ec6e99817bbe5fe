/*
 * Draws a sensitivity picker: a background image, a grid of eight buttons and a face image, and
 * lets the user drag a button onto the face to choose a level. onSizeChanged decodes every bitmap
 * and places it, with a separate placement path when the UI language is Arabic. onDraw then paints
 * from four parallel lists, where index i in each means the same button or face. onTouchEvent
 * starts a drag on a button and moves a translucent copy under the finger. On release over the
 * face, it shows that button's face, disables the grid and passes the index to the hosting
 * ActivityRemoteSensitivity, and setEnableBtn lets the caller re-enable the grid, which also
 * resets the face to the first image.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * View da Activity ActivityRemoteSensitivity
 */
public class ViewRemoteSensitivity extends View {
	/**
	 * Index of the highlighted button, the last one pressed; it starts at 0, so the first button
	 * shows selected before any touch. It also picks the face on a drop.
	 */
	private int m_indexBtn = 0;
	/**
	 * Index into m_senseFace of the face drawn; it is set from m_indexBtn on a drop and reset to 0
	 * when setEnableBtn(true) is called.
	 */
	private int m_indexFace = 0;
	/**
	 * True from a touch-down on a button until the matching touch-up; it guards the move and drop
	 * handling.
	 */
	private boolean m_bClickBtn = false;
	/**
	 * When false, unselected buttons draw from m_senseBtnAlp and touch-down tests only button 0.
	 */
	private boolean m_bEnableBtn = true;
	/**
	 * Background image, drawn first each frame; it is reused and given a new bitmap on each size
	 * change.
	 */
	private shapeBitmap m_bmpKibot2 = new shapeBitmap();
	/**
	 * Normal button images. With m_senseBtnSel and m_senseBtnAlp this forms three parallel lists
	 * of eight, one entry per button at the same index and the same offset; drawing and
	 * hit-testing rely on the lists having equal sizes.
	 */
	private ArrayList<shapeBitmap> m_senseBtnDef = new ArrayList<shapeBitmap>();
	private ArrayList<shapeBitmap> m_senseBtnSel = new ArrayList<shapeBitmap>();
	private ArrayList<shapeBitmap> m_senseBtnAlp = new ArrayList<shapeBitmap>();
	/**
	 * Face images, one per button index; all sit at the same offset, so the bounds of entry 0
	 * serve as the drop area.
	 */
	private ArrayList<shapeBitmap> m_senseFace = new ArrayList<shapeBitmap>();
	/**
	 * Copy of the dragged button, created on touch-down and set back to null on touch-up.
	 */
	private shapeBitmap m_moveBtn = null;

	/**
	 * Constructors only hand off to View; no bitmap exists until onSizeChanged runs, so drawing
	 * relies on a size change having happened first.
	 */
	public ViewRemoteSensitivity(Context context) {
		super(context);
	}

	public ViewRemoteSensitivity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewRemoteSensitivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Re-enabling sets the face back to index 0, while disabling leaves the current face as it is.
	 * invalidate asks for a redraw so the button art changes at once.
	 */
	public void setEnableBtn(boolean bEnable) {
		m_bEnableBtn = bEnable;
		if (m_bEnableBtn) {
			m_indexFace = 0;
		}
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the language code is compared: "ar" selects the Arabic background and the
		// translateFlip placement path, and any other language takes the plain translate path.
		String locale = getResources().getConfiguration().locale.getLanguage();

		// inSampleSize 1 and inScaled false decode each resource at its full pixel size with no
		// subsampling or density scaling, so the fixed pixel offsets below match the image pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inScaled = false;
		// A new size builds the lists anew.
		m_senseBtnDef.clear();
		m_senseBtnSel.clear();
		m_senseBtnAlp.clear();
		m_senseFace.clear();
		// Arabic branch: same eight-button grid offsets as the other branch, but each is passed
		// through translateFlip with 800, and the face uses x 73 instead of 87.
		if (locale.equals("ar")) {
			m_bmpKibot2.setBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.sens_kibot_ar, opt), false);
			m_bmpKibot2.translateFlip(0, 60, 800);
			
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_default_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_01_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_02_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_03_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_04_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_05_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_06_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_07_nor, opt), false));
			// Grid of three columns (x 366, 508, 649) by three rows (y 130, 242, 354); the third
			// row holds only two buttons, so index 7 is the last at (508, 354). The same offsets
			// are reused for Sel and Alp so the three states line up.
			m_senseBtnDef.get(0).translateFlip(366, 130, 800);
			m_senseBtnDef.get(1).translateFlip(508, 130, 800);
			m_senseBtnDef.get(2).translateFlip(649, 130, 800);
			m_senseBtnDef.get(3).translateFlip(366, 242, 800);
			m_senseBtnDef.get(4).translateFlip(508, 242, 800);
			m_senseBtnDef.get(5).translateFlip(649, 242, 800);
			m_senseBtnDef.get(6).translateFlip(366, 354, 800);
			m_senseBtnDef.get(7).translateFlip(508, 354, 800);
			
			m_senseBtnSel.add(new shapeBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.sens_bt_default_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_01_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_02_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_03_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_04_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_05_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_06_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_07_sel, opt), false));
			m_senseBtnSel.get(0).translateFlip(366, 130, 800);
			m_senseBtnSel.get(1).translateFlip(508, 130, 800);
			m_senseBtnSel.get(2).translateFlip(649, 130, 800);
			m_senseBtnSel.get(3).translateFlip(366, 242, 800);
			m_senseBtnSel.get(4).translateFlip(508, 242, 800);
			m_senseBtnSel.get(5).translateFlip(649, 242, 800);
			m_senseBtnSel.get(6).translateFlip(366, 354, 800);
			m_senseBtnSel.get(7).translateFlip(508, 354, 800);
			
			// Disabled-state art; entry 0 reuses the default normal image, so button 0, the one
			// still pickable while disabled, keeps its normal look.
			m_senseBtnAlp.add(new shapeBitmap(
		    		BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_default_nor, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_01_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_02_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_03_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_04_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_05_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_06_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_07_d, opt), false));
			m_senseBtnAlp.get(0).translateFlip(366, 130, 800);
			m_senseBtnAlp.get(1).translateFlip(508, 130, 800);
			m_senseBtnAlp.get(2).translateFlip(649, 130, 800);
			m_senseBtnAlp.get(3).translateFlip(366, 242, 800);
			m_senseBtnAlp.get(4).translateFlip(508, 242, 800);
			m_senseBtnAlp.get(5).translateFlip(649, 242, 800);
			m_senseBtnAlp.get(6).translateFlip(366, 354, 800);
			m_senseBtnAlp.get(7).translateFlip(508, 354, 800);
			
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_default, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_01, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_02, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_03, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_04, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_05, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_06, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_07, opt), false));
			m_senseFace.get(0).translateFlip(73, 114, 800);
			m_senseFace.get(1).translateFlip(73, 114, 800);
			m_senseFace.get(2).translateFlip(73, 114, 800);
			m_senseFace.get(3).translateFlip(73, 114, 800);
			m_senseFace.get(4).translateFlip(73, 114, 800);
			m_senseFace.get(5).translateFlip(73, 114, 800);
			m_senseFace.get(6).translateFlip(73, 114, 800);
			m_senseFace.get(7).translateFlip(73, 114, 800);
		}
		else {
			// Non-Arabic branch places everything with plain translate using the same grid
			// offsets.
			m_bmpKibot2.setBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.sens_kibot_en, opt), false);
			m_bmpKibot2.translate(0, 60);
			
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_default_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_01_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_02_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_03_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_04_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_05_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_06_nor, opt), false));
			m_senseBtnDef.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_07_nor, opt), false));
			m_senseBtnDef.get(0).translate(366, 130);
			m_senseBtnDef.get(1).translate(508, 130);
			m_senseBtnDef.get(2).translate(649, 130);
			m_senseBtnDef.get(3).translate(366, 242);
			m_senseBtnDef.get(4).translate(508, 242);
			m_senseBtnDef.get(5).translate(649, 242);
			m_senseBtnDef.get(6).translate(366, 354);
			m_senseBtnDef.get(7).translate(508, 354);
			
			m_senseBtnSel.add(new shapeBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.sens_bt_default_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_01_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_02_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_03_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_04_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_05_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_06_sel, opt), false));
			m_senseBtnSel.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_07_sel, opt), false));
			m_senseBtnSel.get(0).translate(366, 130);
			m_senseBtnSel.get(1).translate(508, 130);
			m_senseBtnSel.get(2).translate(649, 130);
			m_senseBtnSel.get(3).translate(366, 242);
			m_senseBtnSel.get(4).translate(508, 242);
			m_senseBtnSel.get(5).translate(649, 242);
			m_senseBtnSel.get(6).translate(366, 354);
			m_senseBtnSel.get(7).translate(508, 354);
			
			m_senseBtnAlp.add(new shapeBitmap(
		    		BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_default_nor, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_01_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_02_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_03_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_04_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_05_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_06_d, opt), false));
			m_senseBtnAlp.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_bt_07_d, opt), false));
			m_senseBtnAlp.get(0).translate(366, 130);
			m_senseBtnAlp.get(1).translate(508, 130);
			m_senseBtnAlp.get(2).translate(649, 130);
			m_senseBtnAlp.get(3).translate(366, 242);
			m_senseBtnAlp.get(4).translate(508, 242);
			m_senseBtnAlp.get(5).translate(649, 242);
			m_senseBtnAlp.get(6).translate(366, 354);
			m_senseBtnAlp.get(7).translate(508, 354);
			
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_default, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_01, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_02, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_03, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_04, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_05, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_06, opt), false));
			m_senseFace.add(new shapeBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.sens_07, opt), false));
			// All eight faces share one offset, so changing m_indexFace changes only the picture,
			// not its position or the drop area used in onTouchEvent.
			m_senseFace.get(0).translate(87, 114);
			m_senseFace.get(1).translate(87, 114);
			m_senseFace.get(2).translate(87, 114);
			m_senseFace.get(3).translate(87, 114);
			m_senseFace.get(4).translate(87, 114);
			m_senseFace.get(5).translate(87, 114);
			m_senseFace.get(6).translate(87, 114);
			m_senseFace.get(7).translate(87, 114);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// DENSITY_NONE stops the canvas from rescaling bitmaps by screen density, so they are
		// painted 1:1 at the pixel offsets set in onSizeChanged.
		canvas.setDensity(Bitmap.DENSITY_NONE);
		// Background
		canvas.drawBitmap(m_bmpKibot2.getBitmap(), m_bmpKibot2.getX(), m_bmpKibot2.getY(), null);		
				
		// Layering order: background, then buttons, then face, then the dragged copy last so it
		// stays on top. Each index i draws from exactly one of the three button lists.
		for (int i=0; i<m_senseBtnDef.size(); i++)
		{
			// The selected button shows its selected art whether or not the grid is enabled, so
			// after a drop the chosen level stays highlighted while the rest show disabled art.
			if (m_indexBtn == i) {
				canvas.drawBitmap(m_senseBtnSel.get(i).getBitmap(),
						m_senseBtnSel.get(i).getX(),
						m_senseBtnSel.get(i).getY(),
					null);
			}
			else {
				if (m_bEnableBtn)
					canvas.drawBitmap(m_senseBtnDef.get(i).getBitmap(),
							m_senseBtnDef.get(i).getX(),
							m_senseBtnDef.get(i).getY(),
						null);
				else
					canvas.drawBitmap(m_senseBtnAlp.get(i).getBitmap(),
							m_senseBtnAlp.get(i).getX(),
							m_senseBtnAlp.get(i).getY(),
						null);
			}
		}
		// m_indexFace must be a valid index into m_senseFace; it only ever takes 0 or a button
		// index, and both lists hold eight entries.
		canvas.drawBitmap(m_senseFace.get(m_indexFace).getBitmap(),
				m_senseFace.get(m_indexFace).getX(),
				m_senseFace.get(m_indexFace).getY(),
			null);
		if (m_bClickBtn && m_moveBtn != null) {
			Paint paint = new Paint();
			// Alpha 200 of 255 draws the dragged copy about 78% opaque, so the face beneath shows
			// through.
			paint.setAlpha(200);
			canvas.drawBitmap(m_moveBtn.getBitmap(), m_moveBtn.getX(), m_moveBtn.getY(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float X = event.getX();
		float Y = event.getY();
		// Masking drops the pointer-index bits, so secondary-pointer actions such as
		// ACTION_POINTER_DOWN fall to the default case and are ignored.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Buttons are scanned in index order, and the scan stops at the first hit.
                for (int i=0; i<m_senseBtnDef.size(); i++)
                {
                	if (m_senseBtnDef.get(i).contain(X, Y)) {
                    	m_bClickBtn = true;
                    	m_indexBtn = i;
                    	if (m_moveBtn == null)
                        	m_moveBtn = new shapeBitmap();
                        // The drag copy is given the pressed button's normal image; later
                        // ACTION_MOVE events set its position.
                        m_moveBtn.setBitmap(m_senseBtnDef.get(i).getBitmap(), true);
                    	invalidate();
                        break;
                	}
                	// While disabled, only the default button can be picked
                	if (!m_bEnableBtn) {
                		break;
                	}
                }
                break;

            case MotionEvent.ACTION_MOVE:
        		if (m_bClickBtn) {        		
        			// Moves the copy by the gap between the finger and its centre, so the centre
        			// lands under the finger; for example, centre (100, 100) and finger (130, 90)
        			// give a shift of (30, -10).
        			float diffX = X - m_moveBtn.getCenterX();
        			float diffY = Y - m_moveBtn.getCenterY();
        			m_moveBtn.translate(diffX, diffY);
        			invalidate();
        		}
                break;

            case MotionEvent.ACTION_UP:
            	if (m_bClickBtn) {
            		// A release counts as a drop only inside the bounds of face 0; releasing
            		// anywhere else just ends the drag and leaves the face, the enable state and
            		// the activity untouched.
            		if (m_senseFace.get(0).contain(X, Y))
            		{
            			m_indexFace = m_indexBtn;
            			// Disabling here limits later presses to button 0 until the activity calls
            			// setEnableBtn(true).
            			m_bEnableBtn = false;
            			// The cast requires this view to be hosted directly by an
            			// ActivityRemoteSensitivity; any other Context throws ClassCastException.
            			// The value passed on is the button index, 0 to 7.
            			ActivityRemoteSensitivity actSensitivity = (ActivityRemoteSensitivity) getContext();
            			actSensitivity.sendSensitivity(m_indexBtn);
            		}
            		m_bClickBtn = false;
                	m_moveBtn = null;
                	invalidate();
            	}
                break;

            default:
                break;
		}

		// Returning true for every event, including a touch-down outside any button, keeps the
		// view receiving the rest of the gesture, so MOVE and UP arrive after any DOWN.
		return true;
	}

}
