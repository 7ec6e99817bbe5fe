/*
 * Draws a light control screen for two lights, horn and arm: eight colour swatches, a colour
 * indicator per light, and a six-step speed bar per light. onSizeChanged decodes every bitmap,
 * places it, and loads each light's stored colour index and speed from the EntityRemote singleton;
 * the "ar" language mirrors the layout. A touch first picks a swatch, then applies it by tapping a
 * light, or sets a speed on a bar. Handlers that change a light write the new state back to
 * EntityRemote, call sendLight on the hosting ActivityRemoteLight and invalidate so onDraw
 * repaints from the same fields. The bitmap lists stay empty until onSizeChanged has run.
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

import java.util.ArrayList;

public class ViewRemoteLight extends View
{
	/**
	 * First argument of sendLight, choosing which light a command targets.
	 */
	private static int SEND_HORN			= 0;	// 뿔
	private static int SEND_ARM				= 2;	// 팔

	// 원 반지름
	private int m_radius								= 25;

	/**
	 * Index i in this list is the colour index kept in m_colorIndexHorn and m_colorIndexArm and
	 * passed to sendLight. The order is fixed in onSizeChanged: black, blue, green, cyan, red,
	 * magenta, yellow, white.
	 */
	private ArrayList<shapeBitmap> m_lstColor			= new ArrayList<shapeBitmap>();	// Color
	/**
	 * Swatch last hit by checkColor. onDraw places the cursor at this swatch's position.
	 */
	private shapeBitmap m_curColor					= null;							// 현재 선택된 Color
	/**
	 * Cursor image only; it is never positioned, since onDraw draws it at m_curColor's
	 * coordinates.
	 */
	private shapeBitmap m_selColor					= new shapeBitmap();			// Color Cursor

	// HORN LIGHT LEDS
	private shapeCircle m_curHorn					= new shapeCircle();

	// ARM LIGHT LED
	private shapeCircle m_curArm					= new shapeCircle();

	// HORN LIGHT BITMAP
	private shapeBitmap m_lightHornDef				= new shapeBitmap();			// HORN LIGHT Default
	/**
	 * The bounds of each default bitmap are also the touch target for its light in checkColorHorn
	 * and checkColorArm.
	 */
	private shapeBitmap m_lightHornSel				= new shapeBitmap();			// HORN LIGHT Default Selected

	// ARM LIGHT BITMAP
	private shapeBitmap m_lightArmDef				= new shapeBitmap();			// ARM LIGHT Default
	private shapeBitmap m_lightArmSel				= new shapeBitmap();			// ARM LIGHT Default Selected

	// CONTROL BITMAP
	private shapeBitmap m_ctrlBarHorn				= new shapeBitmap();			// HORN CONTROL BAR
	private shapeBitmap m_ctrlBarArm				= new shapeBitmap();			// ARM CONTROL BAR
	/**
	 * Small and big digit images are placed at the same spots, so onDraw can draw the big one for
	 * the current speed and the small ones elsewhere.
	 */
	private ArrayList<shapeBitmap> m_numHornS		= new ArrayList<shapeBitmap>();	// HORN CONTROL NUMBER SMALL
	private ArrayList<shapeBitmap> m_numHornB		= new ArrayList<shapeBitmap>();	// HORN CONTROL NUMBER BIG
	private ArrayList<shapeBitmap> m_numArmS		= new ArrayList<shapeBitmap>();
	private ArrayList<shapeBitmap> m_numArmB		= new ArrayList<shapeBitmap>();
	/**
	 * Only the y of the thumbs is used when drawing; x comes from m_thumbPos or m_thumbPosRTL
	 * indexed by speed.
	 */
	private shapeBitmap m_thumbHorn					= new shapeBitmap();			// HORN CONTROL NUMBER SELECT
	private shapeBitmap m_thumbArm					= new shapeBitmap();			// ARM CONTROL NUMBER SELECT
	/**
	 * Disabled thumbs are drawn while their light has no colour (index -1).
	 */
	private shapeBitmap m_thumbHornd				= new shapeBitmap();			// HORN CONTROL NUMBER SELECT (disabled)
	private shapeBitmap m_thumbArmd					= new shapeBitmap();			// ARM CONTROL NUMBER SELECT (disabled)

	// NUMBER POS
	private int[] m_numPos							= { 392, 459, 529, 596, 663, 731 };
	/**
	 * Each thumb x is 17 px left of its digit, e.g. 392 - 375 = 17. The RTL tables are the same
	 * values shifted 348 px left, e.g. 392 - 44 = 348. getThumbPos also hit-tests against these.
	 */
	private int[] m_thumbPos						= { 375, 442, 512, 579, 646, 714 };
	private int[] m_numPosRTL						= {  44, 111, 181, 248, 315, 383 };
	private int[] m_thumbPosRTL						= {  27,  94, 164, 231, 298, 366 };

	/**
	 * Stays -1 until a swatch is touched; nothing here sets it back to -1.
	 */
	private int m_colorIndex						= -1;
	/**
	 * -1 means the light has no colour: onDraw shows the default bitmap and a disabled thumb, and
	 * the speed handlers ignore touches. Any other value must be 0..7, since it indexes
	 * m_lstColor.
	 */
	private int m_colorIndexHorn					= -1;
	private int m_colorIndexArm						= -1;
	/**
	 * Must stay within 0..5, since onDraw indexes six-entry position arrays with it.
	 */
	private int m_speedHorn							= 0;
	private int m_speedArm							= 0;

	boolean checkColorHorn							= false;
	boolean checkColorArm							= false;

	/**
	 * All setup waits for onSizeChanged; the constructors only pass through to View.
	 */
	public ViewRemoteLight(Context context)
	{
		super(context);
	}

	public ViewRemoteLight(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public ViewRemoteLight(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * The setters only store the value, with no invalidate. onSizeChanged later overwrites all
	 * four fields from EntityRemote.
	 */
	public void setColorIndexHorn(int index)
	{
		m_colorIndexHorn					= index;
	}

	public void setColorIndexArm(int index)
	{
		m_colorIndexArm						= index;
	}

	public void setSpeedHorn(int speed)
	{
		m_speedHorn							= speed;
	}

	public void setSpeedArm(int speed)
	{
		m_speedArm							= speed;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The language is read here and again in onDraw and getThumbPos, so all three must agree
		// on "ar" to keep drawing and hit-testing mirrored together.
		String strLocale = getResources().getConfiguration().locale.getLanguage();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inScaled false decodes bitmaps at their pixel size, so the hard-coded coordinates match.
		// onDraw pairs this with DENSITY_NONE on the canvas.
		opts.inSampleSize = 1;
		opts.inScaled = false;
		// A new size builds the lists anew.
		m_lstColor.clear();
		// The blocks below append with add and then position entries with get(0..5) or get(0..7).
		// Without clearing, a second size change would position the old entries while the draw
		// loops also drew the new, unplaced ones.
		m_numHornS.clear();
		m_numHornB.clear();
		m_numArmS.clear();
		m_numArmB.clear();
		if (strLocale.equals("ar"))
		{
			// Stored state wins over anything passed to the setters before this point.
			m_colorIndexHorn				= EntityRemote.getInstance().getLight().getIndexColorHorn();
			m_colorIndexArm					= EntityRemote.getInstance().getLight().getIndexColorArm();
			m_speedHorn						= EntityRemote.getInstance().getLight().getSpeedHorn();
			m_speedArm						= EntityRemote.getInstance().getLight().getSpeedArm();

			m_lightHornDef.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horn_light_nor, opts), false);
			// Same coordinates as the other branch, passed through translateFlip with 800f.
			m_lightHornDef.translateFlip(71, 79, 800f);

			m_lightHornSel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horn_light_sel, opts), false);
			m_lightHornSel.translateFlip(71, 79, 800f);
			// Circle centre 202 here versus 101 in the other branch. onDraw adds a second circle
			// 101 px to the right, giving centres 202 and 303 here, and 101 and 202 otherwise.
			m_curHorn.set(202, 109, m_radius, 800f);

			m_lightArmDef.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arm_light_nor, opts), false);
			m_lightArmDef.translateFlip(31, 280, 800f);

			m_lightArmSel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arm_light_sel, opts), false);
			m_lightArmSel.translateFlip(31, 280, 800f);
			// Arm centre 241 here versus 61 in the other branch. onDraw's second circle at +180
			// gives 241 and 421 here, and 61 and 241 otherwise.
			m_curArm.set(241, 310, m_radius, 800f);

			m_selColor.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_sel, opts), false);

			// init color bitmap
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_01, opts), false));
			// Swatch grid of four columns at x 310, 433, 556, 678 and two rows at y 73 and 160;
			// index = row * 4 + column. For example, index 5 is row 1, column 1: (433, 160),
			// magenta.
			m_lstColor.get(0).translateFlip(310, 73, 800f);
			m_lstColor.get(0).setColor(Color.BLACK);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_02, opts), false));
			m_lstColor.get(1).translateFlip(433, 73, 800f);
			m_lstColor.get(1).setColor(Color.BLUE);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_03, opts), false));
			m_lstColor.get(2).translateFlip(556, 73, 800f);
			m_lstColor.get(2).setColor(Color.GREEN);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_04, opts), false));
			m_lstColor.get(3).translateFlip(678, 73, 800f);
			m_lstColor.get(3).setColor(Color.parseColor("#00FFFF"));
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_05, opts), false));
			m_lstColor.get(4).translateFlip(310, 160, 800f);
			m_lstColor.get(4).setColor(Color.RED);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_06, opts), false));
			m_lstColor.get(5).translateFlip(433, 160, 800f);
			m_lstColor.get(5).setColor(Color.MAGENTA);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_07, opts), false));
			m_lstColor.get(6).translateFlip(556, 160, 800f);
			m_lstColor.get(6).setColor(Color.YELLOW);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_08, opts), false));
			m_lstColor.get(7).translateFlip(678, 160, 800f);
			m_lstColor.get(7).setColor(Color.WHITE);

			// The stored index goes straight into get, so it must be -1 or 0..7. Otherwise the
			// circle keeps its previous colour.
			if (m_colorIndexHorn != -1)
				m_curHorn.setColor(m_lstColor.get(m_colorIndexHorn).getColor());
			if (m_colorIndexArm != -1)
				m_curArm.setColor(m_lstColor.get(m_colorIndexArm).getColor());

			// Mirrored bars sit at x 25 instead of 296; y is the same in both branches.
			m_ctrlBarHorn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_01_bar_rtl, opts), false);
			m_ctrlBarHorn.translate(25, 256);
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_00, opts), false));
			// Every digit takes its bar's y and its x from the position table.
			m_numHornS.get(0).translate(m_numPosRTL[0], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_01, opts), false));
			m_numHornS.get(1).translate(m_numPosRTL[1], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_02, opts), false));
			m_numHornS.get(2).translate(m_numPosRTL[2], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_03, opts), false));
			m_numHornS.get(3).translate(m_numPosRTL[3], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_04, opts), false));
			m_numHornS.get(4).translate(m_numPosRTL[4], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_05, opts), false));
			m_numHornS.get(5).translate(m_numPosRTL[5], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_00, opts), false));
			m_numHornB.get(0).translate(m_numPosRTL[0], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_01, opts), false));
			m_numHornB.get(1).translate(m_numPosRTL[1], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_02, opts), false));
			m_numHornB.get(2).translate(m_numPosRTL[2], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_03, opts), false));
			m_numHornB.get(3).translate(m_numPosRTL[3], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_04, opts), false));
			m_numHornB.get(4).translate(m_numPosRTL[4], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_05, opts), false));
			m_numHornB.get(5).translate(m_numPosRTL[5], m_ctrlBarHorn.getY());

			m_ctrlBarArm.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_02_bar_rtl, opts), false);
			m_ctrlBarArm.translate(25, 360);
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_00, opts), false));
			m_numArmS.get(0).translate(m_numPosRTL[0], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_01, opts), false));
			m_numArmS.get(1).translate(m_numPosRTL[1], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_02, opts), false));
			m_numArmS.get(2).translate(m_numPosRTL[2], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_03, opts), false));
			m_numArmS.get(3).translate(m_numPosRTL[3], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_04, opts), false));
			m_numArmS.get(4).translate(m_numPosRTL[4], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_05, opts), false));
			m_numArmS.get(5).translate(m_numPosRTL[5], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_00, opts), false));
			m_numArmB.get(0).translate(m_numPosRTL[0], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_01, opts), false));
			m_numArmB.get(1).translate(m_numPosRTL[1], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_02, opts), false));
			m_numArmB.get(2).translate(m_numPosRTL[2], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_03, opts), false));
			m_numArmB.get(3).translate(m_numPosRTL[3], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_04, opts), false));
			m_numArmB.get(4).translate(m_numPosRTL[4], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_05, opts), false));
			m_numArmB.get(5).translate(m_numPosRTL[5], m_ctrlBarArm.getY());

			// The x given here is not used for drawing, but m_thumbHorn's width drives getThumbPos
			// for both bars, and its y range drives checkSpeedHorn's hit band.
			m_thumbHorn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_gauge, opts), false);
			m_thumbHorn.translateFlip(0, 283, 800f);
			// Both arm thumbs reuse the horn thumbs' Bitmap objects. Only y differs: 387 vs 283,
			// the same 104 px gap as the bars at 360 and 256.
			m_thumbArm.setBitmap(m_thumbHorn.getBitmap(), false);
			m_thumbArm.translateFlip(0, 387, 800f);
			m_thumbHornd.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_gauge_d, opts), false);
			m_thumbHornd.translateFlip(0, 283, 800f);
			m_thumbArmd.setBitmap(m_thumbHornd.getBitmap(), false);
			m_thumbArmd.translateFlip(0, 387, 800f);

		}
		else
		{
			// Left-to-right layout: the same steps as above with plain translate and the non-RTL
			// tables.
			m_colorIndexHorn				= EntityRemote.getInstance().getLight().getIndexColorHorn();
			m_colorIndexArm					= EntityRemote.getInstance().getLight().getIndexColorArm();
			m_speedHorn						= EntityRemote.getInstance().getLight().getSpeedHorn();
			m_speedArm						= EntityRemote.getInstance().getLight().getSpeedArm();

			m_lightHornDef.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horn_light_nor, opts), false);
			m_lightHornDef.translate(71, 79);

			m_lightHornSel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horn_light_sel, opts), false);
			m_lightHornSel.translate(71, 79);
			// Left-to-right circle centre. The ar branch uses 202 for the same horn circle.
			m_curHorn.set(101, 109, m_radius);

			m_lightArmDef.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arm_light_nor, opts), false);
			m_lightArmDef.translate(31, 280);

			m_lightArmSel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arm_light_sel, opts), false);
			m_lightArmSel.translate(31, 280);
			m_curArm.set(61, 310, m_radius);

			m_selColor.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_sel, opts), false);

			// init color bitmap
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_01, opts), false));
			// Same grid and colour order as the mirrored branch, so colour indices mean the same
			// thing in both layouts.
			m_lstColor.get(0).translate(310, 73);
			m_lstColor.get(0).setColor(Color.BLACK);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_02, opts), false));
			m_lstColor.get(1).translate(433, 73);
			m_lstColor.get(1).setColor(Color.BLUE);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_03, opts), false));
			m_lstColor.get(2).translate(556, 73);
			m_lstColor.get(2).setColor(Color.GREEN);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_04, opts), false));
			m_lstColor.get(3).translate(678, 73);
			m_lstColor.get(3).setColor(Color.parseColor("#00FFFF"));
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_05, opts), false));
			m_lstColor.get(4).translate(310, 160);
			m_lstColor.get(4).setColor(Color.RED);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_06, opts), false));
			m_lstColor.get(5).translate(433, 160);
			m_lstColor.get(5).setColor(Color.MAGENTA);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_07, opts), false));
			m_lstColor.get(6).translate(556, 160);
			m_lstColor.get(6).setColor(Color.YELLOW);
			m_lstColor.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_08, opts), false));
			m_lstColor.get(7).translate(678, 160);
			m_lstColor.get(7).setColor(Color.WHITE);

			if (m_colorIndexHorn != -1)
				m_curHorn.setColor(m_lstColor.get(m_colorIndexHorn).getColor());
			if (m_colorIndexArm != -1)
				m_curArm.setColor(m_lstColor.get(m_colorIndexArm).getColor());

			m_ctrlBarHorn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_01_bar, opts), false);
			// Bars start at x 296 here; the digits use m_numPos.
			m_ctrlBarHorn.translate(296, 256);
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_00, opts), false));
			m_numHornS.get(0).translate(m_numPos[0], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_01, opts), false));
			m_numHornS.get(1).translate(m_numPos[1], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_02, opts), false));
			m_numHornS.get(2).translate(m_numPos[2], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_03, opts), false));
			m_numHornS.get(3).translate(m_numPos[3], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_04, opts), false));
			m_numHornS.get(4).translate(m_numPos[4], m_ctrlBarHorn.getY());
			m_numHornS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_05, opts), false));
			m_numHornS.get(5).translate(m_numPos[5], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_00, opts), false));
			m_numHornB.get(0).translate(m_numPos[0], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_01, opts), false));
			m_numHornB.get(1).translate(m_numPos[1], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_02, opts), false));
			m_numHornB.get(2).translate(m_numPos[2], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_03, opts), false));
			m_numHornB.get(3).translate(m_numPos[3], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_04, opts), false));
			m_numHornB.get(4).translate(m_numPos[4], m_ctrlBarHorn.getY());
			m_numHornB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_05, opts), false));
			m_numHornB.get(5).translate(m_numPos[5], m_ctrlBarHorn.getY());

			m_ctrlBarArm.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_02_bar, opts), false);
			m_ctrlBarArm.translate(296, 360);
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_00, opts), false));
			m_numArmS.get(0).translate(m_numPos[0], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_01, opts), false));
			m_numArmS.get(1).translate(m_numPos[1], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_02, opts), false));
			m_numArmS.get(2).translate(m_numPos[2], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_03, opts), false));
			m_numArmS.get(3).translate(m_numPos[3], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_04, opts), false));
			m_numArmS.get(4).translate(m_numPos[4], m_ctrlBarArm.getY());
			m_numArmS.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_s_05, opts), false));
			m_numArmS.get(5).translate(m_numPos[5], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_00, opts), false));
			m_numArmB.get(0).translate(m_numPos[0], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_01, opts), false));
			m_numArmB.get(1).translate(m_numPos[1], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_02, opts), false));
			m_numArmB.get(2).translate(m_numPos[2], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_03, opts), false));
			m_numArmB.get(3).translate(m_numPos[3], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_04, opts), false));
			m_numArmB.get(4).translate(m_numPos[4], m_ctrlBarArm.getY());
			m_numArmB.add(new shapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_b_05, opts), false));
			m_numArmB.get(5).translate(m_numPos[5], m_ctrlBarArm.getY());

			// Same thumb setup as the mirrored branch; only y and width are used later.
			m_thumbHorn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_gauge, opts), false);
			m_thumbHorn.translate(0, 283);
			m_thumbArm.setBitmap(m_thumbHorn.getBitmap(), false);
			m_thumbArm.translate(0, 387);
			m_thumbHornd.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_control_gauge_d, opts), false);
			m_thumbHornd.translate(0, 283);
			m_thumbArmd.setBitmap(m_thumbHornd.getBitmap(), false);
			m_thumbArmd.translate(0, 387);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		String strLocale = getResources().getConfiguration().locale.getLanguage();
		// Draws bitmaps at pixel size without density scaling, matching inScaled = false at decode
		// time.
		canvas.setDensity(Bitmap.DENSITY_NONE);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// HORN Light
		if (m_colorIndexHorn == -1)
		{
			// No colour applied yet: just the plain bitmap.
			canvas.drawBitmap(m_lightHornDef.getBitmap(), m_lightHornDef.getX(), m_lightHornDef.getY(), null);
		}
		else
		{
			// The two coloured circles are drawn first, so the selected bitmap on top shows them
			// through its transparent parts. The second circle is 101 px to the right.
			paint.setColor(m_curHorn.getColor());
			canvas.drawCircle(m_curHorn.getX(), m_curHorn.getY(), m_curHorn.getR(), paint);
			canvas.drawCircle(m_curHorn.getX() + 101, m_curHorn.getY(), m_curHorn.getR(), paint);

			canvas.drawBitmap(m_lightHornSel.getBitmap(), m_lightHornSel.getX(), m_lightHornSel.getY(), null);
		}

		// ARM Light
		if (m_colorIndexArm == -1)
		{
			canvas.drawBitmap(m_lightArmDef.getBitmap(), m_lightArmDef.getX(), m_lightArmDef.getY(), null);
		}
		else
		{
			paint.setColor(m_curArm.getColor());
			canvas.drawCircle(m_curArm.getX(), m_curArm.getY(), m_curArm.getR(), paint);
			// The arm's second circle is 180 px to the right of the first.
			canvas.drawCircle(m_curArm.getX() + 180, m_curArm.getY(), m_curArm.getR(), paint);

			canvas.drawBitmap(m_lightArmSel.getBitmap(), m_lightArmSel.getX(), m_lightArmSel.getY(), null);
		}

		// COLOR SELECT
		for (int i = 0; i < m_lstColor.size(); i++)
		{
			canvas.drawBitmap(m_lstColor.get(i).getBitmap(), m_lstColor.get(i).getX(), m_lstColor.get(i).getY(), null);
		}
		// The cursor is drawn after all swatches so it sits on top of the chosen one.
		if (m_colorIndex != -1 && m_curColor != null)
		{
			canvas.drawBitmap(m_selColor.getBitmap(), m_curColor.getX(), m_curColor.getY(), null);
		}

		// Control Bar
		canvas.drawBitmap(m_ctrlBarHorn.getBitmap(), m_ctrlBarHorn.getX(), m_ctrlBarHorn.getY(), null);
		canvas.drawBitmap(m_ctrlBarArm.getBitmap(), m_ctrlBarArm.getX(), m_ctrlBarArm.getY(), null);

		// Control Number
		for (int i = 0; i < m_numHornS.size(); i++)
		{
			// The digit matching the current speed is drawn big. A speed outside 0..5 would leave
			// every digit small.
			if (i == m_speedHorn)
			{
				canvas.drawBitmap(m_numHornB.get(i).getBitmap(), m_numHornB.get(i).getX(), m_numHornB.get(i).getY(), null);
			}
			else
			{
				canvas.drawBitmap(m_numHornS.get(i).getBitmap(), m_numHornS.get(i).getX(), m_numHornS.get(i).getY(), null);
			}
		}

		for (int i = 0; i < m_numArmS.size(); i++)
		{
			if (i == m_speedArm)
			{
				canvas.drawBitmap(m_numArmB.get(i).getBitmap(), m_numArmB.get(i).getX(), m_numArmB.get(i).getY(), null);
			}
			else
			{
				canvas.drawBitmap(m_numArmS.get(i).getBitmap(), m_numArmS.get(i).getX(), m_numArmS.get(i).getY(), null);
			}
		}

		// Control Number Selector
		if (m_colorIndexHorn == -1)
		{
			// The thumb x comes from the table by speed. For example, speed 2 left-to-right draws
			// at 512, 17 px left of the digit at 529.
			if (strLocale.equals("ar"))
			{
				canvas.drawBitmap(m_thumbHornd.getBitmap(), m_thumbPosRTL[m_speedHorn], m_thumbHornd.getY(), null);
			}
			else
			{
				canvas.drawBitmap(m_thumbHornd.getBitmap(), m_thumbPos[m_speedHorn], m_thumbHornd.getY(), null);
			}

		}
		else
		{
			if (strLocale.equals("ar"))
			{
				canvas.drawBitmap(m_thumbHorn.getBitmap(), m_thumbPosRTL[m_speedHorn], m_thumbHorn.getY(), null);
			}
			else
			{
				canvas.drawBitmap(m_thumbHorn.getBitmap(), m_thumbPos[m_speedHorn], m_thumbHorn.getY(), null);
			}
		}

		if (m_colorIndexArm == -1)
		{
			if (strLocale.equals("ar"))
			{
				canvas.drawBitmap(m_thumbArmd.getBitmap(), m_thumbPosRTL[m_speedArm], m_thumbArmd.getY(), null);
			}
			else
			{
				canvas.drawBitmap(m_thumbArmd.getBitmap(), m_thumbPos[m_speedArm], m_thumbArmd.getY(), null);
			}
		}
		else
		{
			if (strLocale.equals("ar"))
			{
				canvas.drawBitmap(m_thumbArm.getBitmap(), m_thumbPosRTL[m_speedArm], m_thumbArm.getY(), null);
			}
			else
			{
				canvas.drawBitmap(m_thumbArm.getBitmap(), m_thumbPos[m_speedArm], m_thumbArm.getY(), null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// ACTION_MASK strips the pointer-index bits so multi-touch actions compare equal.
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// Handlers run in a fixed order, and the first to return true ends the chain:
				// swatches, horn light, arm light, horn bar, arm bar.
				if (!checkColor(event.getX(), event.getY()))
				{
					if (!checkColorHorn(event.getX(), event.getY()))
					{
						if (!checkColorArm(event.getX(), event.getY()))
						{
							if (!checkSpeedHorn(event.getX(), event.getY()))
							{
								if (!checkSpeedArm(event.getX(), event.getY()))
								{

								}
							}
						}
					}
				}

				break;
			// Drags reach only the speed bars, so sliding along a bar steps the speed. Both bars
			// are tested, and each ignores y outside its own band.
			case MotionEvent.ACTION_MOVE:
				checkSpeedHorn(event.getX(), event.getY());
				checkSpeedArm(event.getX(), event.getY());
				break;
		}

		// Returning true for every event keeps the MOVE events of the gesture coming to this view.
		return true;
	}
	/**
	 * Picking a swatch only records it and moves the cursor; nothing is sent until a light is
	 * tapped. The first swatch whose contain test passes wins.
	 */
	private boolean checkColor(float x, float y)
	{
		for (int i = 0; i < m_lstColor.size(); i++)
		{
			if (m_lstColor.get(i).contain(x, y))
			{
				m_curColor = m_lstColor.get(i);
				m_colorIndex = i;
				invalidate();
				return true;
			}
		}
		return false;
	}

	/**
	 * Tapping the horn light applies the picked swatch if there is one, or else resends the horn's
	 * stored colour. It then sends both lights' current state, horn first.
	 */
	private boolean checkColorHorn(float x, float y)
	{
		if (m_lightHornDef.contain(x, y))
		{
			if (m_colorIndex == -1 && m_colorIndexHorn == -1)
			{
				// Neither a swatch nor a stored colour: returning false passes the touch on to the
				// arm and speed checks.
				return false;
			}

			if (m_colorIndex != -1)
			{
				m_colorIndexHorn = m_colorIndex;
				m_curHorn.setColor(m_curColor.getColor());
			}

			EntityRemote.getInstance().getLight().setIndexColorHorn(m_colorIndexHorn);
			// The cast requires the view to be hosted by an ActivityRemoteLight; any other Context
			// throws ClassCastException.
			ActivityRemoteLight actLight = (ActivityRemoteLight)getContext();
			actLight.sendLight(SEND_HORN, m_speedHorn, m_colorIndexHorn);

			checkColorHorn = true;
			checkColorArm = true;

			// The arm command goes out with its own stored speed and colour, which may be -1 if
			// the arm was never coloured.
			actLight.sendLight(SEND_ARM, m_speedArm, m_colorIndexArm);
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Mirror of checkColorHorn for the arm: applies or resends the arm colour, then sends arm
	 * followed by horn.
	 */
	private boolean checkColorArm(float x, float y)
	{
		if (m_lightArmDef.contain(x, y))
		{
			if (m_colorIndex == -1 && m_colorIndexArm == -1)
			{
				return false;
			}

			if (m_colorIndex != -1)
			{
				m_colorIndexArm = m_colorIndex;
				m_curArm.setColor(m_curColor.getColor());
			}
			EntityRemote.getInstance().getLight().setIndexColorArm(m_colorIndexArm);

			ActivityRemoteLight actLight = (ActivityRemoteLight)getContext();
			// After storing to EntityRemote, the arm is sent first here and the horn second, the
			// reverse of checkColorHorn.
			actLight.sendLight(SEND_ARM, m_speedArm, m_colorIndexArm);

			checkColorArm = true;
			checkColorHorn = true;

			actLight.sendLight(SEND_HORN, m_speedHorn, m_colorIndexHorn);
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Hits a band from 35 px above the horn thumb's top to 50 px below its bottom, then maps x to
	 * a step. It returns false when x hits no step, the speed is unchanged, or the horn has no
	 * colour. Only a real change is stored, sent and redrawn.
	 */
	private boolean checkSpeedHorn(float x, float y)
	{
		// vertical
		if (m_thumbHorn.getMaxY() + 50 > y && m_thumbHorn.getMinY() - 35 < y)
		{
			int speed = getThumbPos(x);
			if (speed == -1)
				return false;

			if (m_speedHorn == speed)
				return false;

			// Speed cannot be changed while the horn has no colour.
			if (m_colorIndexHorn == -1)
				return false;

			m_speedHorn = speed;
			// The new speed is stored in EntityRemote before it is sent.
			EntityRemote.getInstance().getLight().setSpeedHorn(m_speedHorn);

			ActivityRemoteLight actLight = (ActivityRemoteLight)getContext();
			actLight.sendLight(SEND_HORN, m_speedHorn, m_colorIndexHorn);
			invalidate();
			return true;
		}

		// Outside the band the touch is left to the next handler.
		return false;
	}


	/**
	 * Band from 50 px above the arm thumb's top to 40 px below its bottom. It returns false on the
	 * same three early exits as the horn version, and true otherwise, including when y is outside
	 * the band.
	 */
	private boolean checkSpeedArm(float x, float y)
	{
		// vertical
		if (m_thumbArm.getMaxY() + 40 > y && m_thumbArm.getMinY() - 50 < y)
		{
			int speed = getThumbPos(x);
			if (speed == -1)
				return false;

			if (m_speedArm == speed)
				return false;

			if (m_colorIndexArm == -1)
				return false;

			m_speedArm = speed;
			EntityRemote.getInstance().getLight().setSpeedArm(m_speedArm);

			ActivityRemoteLight actLight = (ActivityRemoteLight)getContext();
			actLight.sendLight(SEND_ARM, m_speedArm, m_colorIndexArm);
			invalidate();
		}

		return true;
	}

	/**
	 * Returns the first step i whose window, from 30 px left of the thumb x to 30 px past its
	 * right edge, strictly contains x, or -1. With a 30 px thumb, for example, x = 450
	 * left-to-right misses step 0 (345..435) and hits step 1 (412..502). Overlapping windows go to
	 * the lower index because the loop ascends. Both bars use the horn thumb's width.
	 */
	private int getThumbPos(float x)
	{
		String strLocale = getResources().getConfiguration().locale.getLanguage();
		// Six steps, matching the length of the position tables.
		for (int i = 0; i < 6; i++)
		{
			if (strLocale.equals("ar"))
			{
				if (m_thumbPosRTL[i] - 30	< x &&
					m_thumbPosRTL[i] + m_thumbHorn.getWidth() + 30 > x)
				{
					return i;
				}
			}
			else
			{
				if (m_thumbPos[i] - 30	< x &&
					m_thumbPos[i] + m_thumbHorn.getWidth() + 30 > x)
				{
					return i;
				}
			}
		}
		return -1;
	}
}
