/*
 * Runs a flower-sorting game on a SurfaceView. Flowers fall from a random spot, and the player
 * drags each one onto one of three baskets along the bottom edge: a matching basket adds a point,
 * a wrong one takes a point away. The constructor registers the view as its own surface callback,
 * so surfaceCreated starts GameThread, which redraws through onDraw no more often than about every
 * 16 ms, and surfaceDestroyed stops and joins it. Touch handling and drawing read and write the
 * same fields, and both run under the view's monitor. flowerfall picks each next flower, counts
 * down the stock and moves between levels, while ACTION_UP swaps backgrounds by score.
 */
package com.sollavex.flowerbasket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * The view is both the drawing surface and its own SurfaceHolder.Callback, so the surface's
 * lifetime decides when the game thread runs.
 */
class EBallBounces extends SurfaceView implements SurfaceHolder.Callback {

	int nextX, nextY;
	/**
	 * Drawn by flowerfall in the range 0–119; it selects both the ballN bitmap shown and
	 * flowcolor.
	 */
	int ballIndex;
	/**
	 * Set in onSizeChanged; like every int field here they stay 0 until then.
	 */
	int screenW, screenH;
	int BballW, BballH;
	int bgrW, bgrH;
	int fgrW, fgrH;
	int treeoneW, treeoneH;
	int basketredW, basketredH;
	int basketyellowW, basketyellowH;
	int basketblueW, basketblueH;
	boolean ballcollected = false;
	// the first flower, ball9, is one of the "others"
	String flowcolor = "others";
	int totalflowers = 100;
	int nbrofflowers = 0;
	/**
	 * Label shown next to the remaining count; flowerfall and the WINNER branch of onDraw rewrite
	 * it.
	 */
	String newlevel = "LEVEL ONE";
	int mylevel = 50;
	
	// for the callback
	GameThread thread;

	float x, y;
	float Bx, By;
	
	// variable for collision detection and position of balls
	int ballX, ballY;
	int BballX, BballY;
	
	// others
	// date and time preparation for fps
	long now;
	/**
	 * Counts frames drawn in the current second; onDraw copies it into framesCountAvg and resets
	 * it once more than 1000 ms have passed since framesTimer.
	 */
	int framesCount = 0;
	int framesCountAvg = 0;
	long framesTimer = 0;
	Paint fpsPaint = new Paint();
	/**
	 * remainingPaint, scorePaint and resultPaint get their text sizes and colours in the
	 * constructor.
	 */
	Paint remainingPaint = new Paint();
	Paint scorePaint = new Paint();
	Paint resultPaint = new Paint();
	
	// ---------------------------------------------

    //Get the time now.
	long timeNow;

    //Find how long it took to render the last frame.
    long timeDelta;
    
    //Last time we rendered a frame.
    long timePrev = 0;
    //Last time we rendered a frame.
    long timePrevFrame = 0;
    
    // ----------------------------------------------

	// the ball    
	Bitmap ball0 = BitmapFactory.decodeResource(getResources(),R.drawable.othaafiv);
	/**
	 * Like every Bitmap field here, this is decoded in a field initializer, which runs after
	 * super(context) and before the constructor body, so getResources() already works. All of
	 * ball0 to ball120 stay loaded for the view's life, and flowerfall picks among them by number.
	 */
	Bitmap ball1 = BitmapFactory.decodeResource(getResources(),R.drawable.othaafiv);
	Bitmap ball2 = BitmapFactory.decodeResource(getResources(),R.drawable.othaasev);
	
	Bitmap ball3 = BitmapFactory.decodeResource(getResources(),R.drawable.othabfiv);
	Bitmap ball4 = BitmapFactory.decodeResource(getResources(),R.drawable.othabsev);
	Bitmap ball5 = BitmapFactory.decodeResource(getResources(),R.drawable.othacfiv);
	Bitmap ball6 = BitmapFactory.decodeResource(getResources(),R.drawable.othacsev);
	
	Bitmap ball7 = BitmapFactory.decodeResource(getResources(),R.drawable.othadfiv);
	Bitmap ball8 = BitmapFactory.decodeResource(getResources(),R.drawable.othadsev);
	Bitmap ball9 = BitmapFactory.decodeResource(getResources(),R.drawable.othaefiv);
	Bitmap ball10 = BitmapFactory.decodeResource(getResources(),R.drawable.othaesev);
	
	Bitmap ball11 = BitmapFactory.decodeResource(getResources(),R.drawable.othaffiv);
	Bitmap ball12 = BitmapFactory.decodeResource(getResources(),R.drawable.othafsev);
	Bitmap ball13 = BitmapFactory.decodeResource(getResources(),R.drawable.othagfiv);
	Bitmap ball14 = BitmapFactory.decodeResource(getResources(),R.drawable.othagsev);
	
	Bitmap ball15 = BitmapFactory.decodeResource(getResources(),R.drawable.othahfiv);
	Bitmap ball16 = BitmapFactory.decodeResource(getResources(),R.drawable.othahsev);
	Bitmap ball17 = BitmapFactory.decodeResource(getResources(),R.drawable.othaafiv);
	Bitmap ball18 = BitmapFactory.decodeResource(getResources(),R.drawable.othaasev);
	
	Bitmap ball19 = BitmapFactory.decodeResource(getResources(),R.drawable.othabfiv);
	Bitmap ball20 = BitmapFactory.decodeResource(getResources(),R.drawable.othabsev);
	/**
	 * Indices up to 40 (the oth… and whi… resources) count as "others" in flowerfall. From ball41
	 * the red… resources count as red, and from ball81 the yel… resources count as yellow.
	 */
	Bitmap ball21 = BitmapFactory.decodeResource(getResources(),R.drawable.whiafiv);
	Bitmap ball22 = BitmapFactory.decodeResource(getResources(),R.drawable.whiasev);
	
	Bitmap ball23 = BitmapFactory.decodeResource(getResources(),R.drawable.whibfiv);
	Bitmap ball24 = BitmapFactory.decodeResource(getResources(),R.drawable.whibsev);
	Bitmap ball25 = BitmapFactory.decodeResource(getResources(),R.drawable.whicfiv);
	Bitmap ball26 = BitmapFactory.decodeResource(getResources(),R.drawable.whicsev);
	
	Bitmap ball27 = BitmapFactory.decodeResource(getResources(),R.drawable.whidfiv);
	Bitmap ball28 = BitmapFactory.decodeResource(getResources(),R.drawable.whidsev);
	Bitmap ball29 = BitmapFactory.decodeResource(getResources(),R.drawable.whiefiv);
	Bitmap ball30 = BitmapFactory.decodeResource(getResources(),R.drawable.whiesev);
	
	Bitmap ball31 = BitmapFactory.decodeResource(getResources(),R.drawable.whiffiv);
	Bitmap ball32 = BitmapFactory.decodeResource(getResources(),R.drawable.whifsev);
	Bitmap ball33 = BitmapFactory.decodeResource(getResources(),R.drawable.whigfiv);
	Bitmap ball34 = BitmapFactory.decodeResource(getResources(),R.drawable.whigsev);
	
	Bitmap ball35 = BitmapFactory.decodeResource(getResources(),R.drawable.whihfiv);
	Bitmap ball36 = BitmapFactory.decodeResource(getResources(),R.drawable.whihsev);
	Bitmap ball37 = BitmapFactory.decodeResource(getResources(),R.drawable.whiifiv);
	Bitmap ball38 = BitmapFactory.decodeResource(getResources(),R.drawable.whiisev);
	
	Bitmap ball39 = BitmapFactory.decodeResource(getResources(),R.drawable.whijfiv);
	Bitmap ball40 = BitmapFactory.decodeResource(getResources(),R.drawable.whijsev);
	Bitmap ball41 = BitmapFactory.decodeResource(getResources(),R.drawable.redcafiv);
	Bitmap ball42 = BitmapFactory.decodeResource(getResources(),R.drawable.redcasev);
	
	Bitmap ball43 = BitmapFactory.decodeResource(getResources(),R.drawable.redcbfiv);
	Bitmap ball44 = BitmapFactory.decodeResource(getResources(),R.drawable.redcbsev);
	Bitmap ball45 = BitmapFactory.decodeResource(getResources(),R.drawable.redccfiv);
	Bitmap ball46 = BitmapFactory.decodeResource(getResources(),R.drawable.redccsev);
	
	Bitmap ball47 = BitmapFactory.decodeResource(getResources(),R.drawable.redcdfiv);
	Bitmap ball48 = BitmapFactory.decodeResource(getResources(),R.drawable.redcdsev);
	Bitmap ball49 = BitmapFactory.decodeResource(getResources(),R.drawable.redcefiv);
	Bitmap ball50 = BitmapFactory.decodeResource(getResources(),R.drawable.redcesev);
	
	Bitmap ball51 = BitmapFactory.decodeResource(getResources(),R.drawable.redcffiv);
	Bitmap ball52 = BitmapFactory.decodeResource(getResources(),R.drawable.redcfsev);
	Bitmap ball53 = BitmapFactory.decodeResource(getResources(),R.drawable.redcgfiv);
	Bitmap ball54 = BitmapFactory.decodeResource(getResources(),R.drawable.redcgsev);
	
	Bitmap ball55 = BitmapFactory.decodeResource(getResources(),R.drawable.redchfiv);
	Bitmap ball56 = BitmapFactory.decodeResource(getResources(),R.drawable.redchsev);
	Bitmap ball57 = BitmapFactory.decodeResource(getResources(),R.drawable.redcifiv);
	Bitmap ball58 = BitmapFactory.decodeResource(getResources(),R.drawable.redcisev);
	
	Bitmap ball59 = BitmapFactory.decodeResource(getResources(),R.drawable.redcjfiv);
	Bitmap ball60 = BitmapFactory.decodeResource(getResources(),R.drawable.redcjsev);
	Bitmap ball61 = BitmapFactory.decodeResource(getResources(),R.drawable.reddafiv);
	Bitmap ball62 = BitmapFactory.decodeResource(getResources(),R.drawable.reddasev);
	
	Bitmap ball63 = BitmapFactory.decodeResource(getResources(),R.drawable.reddbfiv);
	Bitmap ball64 = BitmapFactory.decodeResource(getResources(),R.drawable.reddbsev);
	Bitmap ball65 = BitmapFactory.decodeResource(getResources(),R.drawable.reddcfiv);
	Bitmap ball66 = BitmapFactory.decodeResource(getResources(),R.drawable.reddcsev);
	
	Bitmap ball67 = BitmapFactory.decodeResource(getResources(),R.drawable.redddfiv);
	Bitmap ball68 = BitmapFactory.decodeResource(getResources(),R.drawable.redddsev);
	Bitmap ball69 = BitmapFactory.decodeResource(getResources(),R.drawable.reddefiv);
	Bitmap ball70 = BitmapFactory.decodeResource(getResources(),R.drawable.reddesev);
	
	Bitmap ball71 = BitmapFactory.decodeResource(getResources(),R.drawable.reddffiv);
	Bitmap ball72 = BitmapFactory.decodeResource(getResources(),R.drawable.reddfsev);
	Bitmap ball73 = BitmapFactory.decodeResource(getResources(),R.drawable.reddgfiv);
	Bitmap ball74 = BitmapFactory.decodeResource(getResources(),R.drawable.reddgsev);
	
	Bitmap ball75 = BitmapFactory.decodeResource(getResources(),R.drawable.reddhfiv);
	Bitmap ball76 = BitmapFactory.decodeResource(getResources(),R.drawable.reddhsev);
	Bitmap ball77 = BitmapFactory.decodeResource(getResources(),R.drawable.reddifiv);
	Bitmap ball78 = BitmapFactory.decodeResource(getResources(),R.drawable.reddisev);
	
	Bitmap ball79 = BitmapFactory.decodeResource(getResources(),R.drawable.reddifiv);
	Bitmap ball80 = BitmapFactory.decodeResource(getResources(),R.drawable.reddisev);
	Bitmap ball81 = BitmapFactory.decodeResource(getResources(),R.drawable.yelacfiv);
	Bitmap ball82 = BitmapFactory.decodeResource(getResources(),R.drawable.yelacsev);
	
	Bitmap ball83 = BitmapFactory.decodeResource(getResources(),R.drawable.yeladfiv);
	Bitmap ball84 = BitmapFactory.decodeResource(getResources(),R.drawable.yeladsev);
	Bitmap ball85 = BitmapFactory.decodeResource(getResources(),R.drawable.yelaefiv);
	Bitmap ball86 = BitmapFactory.decodeResource(getResources(),R.drawable.yelaesev);

	Bitmap ball87 = BitmapFactory.decodeResource(getResources(),R.drawable.yelaffiv);
	Bitmap ball88 = BitmapFactory.decodeResource(getResources(),R.drawable.yelafsev);
	Bitmap ball89 = BitmapFactory.decodeResource(getResources(),R.drawable.yelagfiv);
	Bitmap ball90 = BitmapFactory.decodeResource(getResources(),R.drawable.yelagsev);

	Bitmap ball91 = BitmapFactory.decodeResource(getResources(),R.drawable.yelahfiv);
	Bitmap ball92 = BitmapFactory.decodeResource(getResources(),R.drawable.yelahsev);
	Bitmap ball93 = BitmapFactory.decodeResource(getResources(),R.drawable.yelaifiv);
	Bitmap ball94 = BitmapFactory.decodeResource(getResources(),R.drawable.yelaisev);
		
	Bitmap ball95 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldbfiv);
	Bitmap ball96 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldbsev);
	Bitmap ball97 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldcfiv);
	Bitmap ball98 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldcsev);

	Bitmap ball99 = BitmapFactory.decodeResource(getResources(),R.drawable.yelddfiv);
	Bitmap ball100 = BitmapFactory.decodeResource(getResources(),R.drawable.yelddsev);
	Bitmap ball101 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldefiv);
	Bitmap ball102 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldesev);

	Bitmap ball103 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldffiv);
	Bitmap ball104 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldfsev);
	Bitmap ball105 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldgfiv);
	Bitmap ball106 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldgsev);
	
	Bitmap ball107 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldhfiv);
	Bitmap ball108 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldhsev);
	Bitmap ball109 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldifiv);
	Bitmap ball110 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldisev);
	
	Bitmap ball111 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldjfiv);
	Bitmap ball112 = BitmapFactory.decodeResource(getResources(),R.drawable.yeldjsev);
	Bitmap ball113 = BitmapFactory.decodeResource(getResources(),R.drawable.yeleafiv);
	Bitmap ball114 = BitmapFactory.decodeResource(getResources(),R.drawable.yeleasev);
	
	Bitmap ball115 = BitmapFactory.decodeResource(getResources(),R.drawable.yelebfiv);	
	Bitmap ball116 = BitmapFactory.decodeResource(getResources(),R.drawable.yelebsev);
	Bitmap ball117 = BitmapFactory.decodeResource(getResources(),R.drawable.yelecfiv);
	Bitmap ball118 = BitmapFactory.decodeResource(getResources(),R.drawable.yelecsev);
	
	Bitmap ball119 = BitmapFactory.decodeResource(getResources(),R.drawable.yeledfiv);
	Bitmap ball120 = BitmapFactory.decodeResource(getResources(),R.drawable.yeledsev);

	/**
	 * The flower currently drawn and dragged. It starts as ball9 to match the initial flowcolor,
	 * and flowerfall replaces it.
	 */
	Bitmap ball = ball9;
	Bitmap Bball = ball51;
	
	// background
	Bitmap bgr = BitmapFactory.decodeResource(getResources(), R.drawable.watera);
	/**
	 * bgra to bgrh are the backgrounds that ACTION_UP chooses among by score; after onSizeChanged,
	 * bgr always refers to one of them.
	 */
	Bitmap bgra = BitmapFactory.decodeResource(getResources(), R.drawable.sky_bgr);
	Bitmap bgrb = BitmapFactory.decodeResource(getResources(), R.drawable.watera);
	Bitmap bgrc = BitmapFactory.decodeResource(getResources(), R.drawable.waterc);
	Bitmap bgrd = BitmapFactory.decodeResource(getResources(), R.drawable.waterd);
	Bitmap bgre = BitmapFactory.decodeResource(getResources(), R.drawable.watere);
	Bitmap bgrf = BitmapFactory.decodeResource(getResources(), R.drawable.waterf);
	Bitmap bgrg = BitmapFactory.decodeResource(getResources(), R.drawable.waterg);
	Bitmap bgrh = BitmapFactory.decodeResource(getResources(), R.drawable.waterb);
		
	// foreground 
	Bitmap treeone = BitmapFactory.decodeResource(getResources(), R.drawable.treeaaa);
	/**
	 * treeimga to treeimgh pair with bgra to bgrh. Each score band in ACTION_UP switches both
	 * together, and treeone holds the current tree.
	 */
	Bitmap treeimga = BitmapFactory.decodeResource(getResources(), R.drawable.treeaaa);
	Bitmap treeimgb = BitmapFactory.decodeResource(getResources(), R.drawable.treebbb);
	Bitmap treeimgc = BitmapFactory.decodeResource(getResources(), R.drawable.treeccc);
	Bitmap treeimgd = BitmapFactory.decodeResource(getResources(), R.drawable.treeddd);
	Bitmap treeimge = BitmapFactory.decodeResource(getResources(), R.drawable.treefff);
	Bitmap treeimgf = BitmapFactory.decodeResource(getResources(), R.drawable.treeggg);
	Bitmap treeimgg = BitmapFactory.decodeResource(getResources(), R.drawable.treehhh);
	Bitmap treeimgh = BitmapFactory.decodeResource(getResources(), R.drawable.treeiii);
	
	/**
	 * Ground strip. onSizeChanged stretches it to the view width and 100 px high, and its height
	 * fgrH marks where a falling flower starts to slow down.
	 */
	Bitmap fgr = BitmapFactory.decodeResource(getResources(), R.drawable.flower_ground);
	
	// baskets declarations
	Bitmap basketred = BitmapFactory.decodeResource(getResources(), R.drawable.cart_red);
	/**
	 * All three baskets are scaled to 150×100 and drawn side by side at x = 0, 150 and 300, the
	 * same spans as the drop boxes in onTouchEvent. basketyellow uses the cart_orange image, and
	 * basketblue is the basket for "others".
	 */
	Bitmap basketyellow = BitmapFactory.decodeResource(getResources(), R.drawable.cart_orange);
	Bitmap basketblue = BitmapFactory.decodeResource(getResources(), R.drawable.cart_blue);
	
	// variable for x velocity
	int xspeed;
	/**
	 * Read from ball, which is ball9 at this point because field initializers run in source order.
	 * The size is measured once and is used to centre and rotate every later flower, whatever its
	 * bitmap.
	 */
	int ballW = ball.getWidth();
	int ballH = ball.getHeight();

	// finger moving flag
	boolean ballFingerMove;
	
	// variable for translating the background 
	boolean reverseBackroundFirst = false;
	
	// variable for y velocity
	float acc = 0.2f, dY = 0;
	int initialY = 100;
	/**
	 * Rotation in degrees applied to the flower each frame; onDraw keeps it between 0 and 361.
	 */
	int angle = 0;
	/**
	 * bgrScroll is how many pixels the background has slid to the right; dBgrX is the step per
	 * frame.
	 */
	int bgrScroll = 0, dBgrX = 1;

	/**
	 * Horizontal mirror of bgr, drawn beside it so the scrolling background shows no jump. It is
	 * rebuilt each time bgr is replaced.
	 */
	Bitmap bgrReverse;

	/**
	 * Only sets up paints and registers the callback. No view size is known yet, so all scaling
	 * waits for onSizeChanged.
	 */
	public EBallBounces(Context context) {
		super(context);
		// Replaces the watera bitmap decoded for bgr with bgra, so the game opens on that
		// background and onSizeChanged scales it.
		bgr = bgra;
		treeone = treeimga;
		
		remainingPaint.setTextSize(60);
		scorePaint.setTextSize(100);
		resultPaint.setTextSize(150);
		remainingPaint.setColor(Color.RED);
		scorePaint.setColor(Color.BLUE);
		resultPaint.setColor(Color.GREEN);
		
		// Makes surfaceCreated and surfaceDestroyed start and stop the game thread.
		getHolder().addCallback(this);

		setFocusable(true);
	}

	/**
	 * Scales every full-screen bitmap to the new view size and derives the sizes that the touch
	 * regions, the scrolling and the ground line depend on.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		screenW = w;
		screenH = h;
		// scale bgrs
		bgr = Bitmap.createScaledBitmap(bgr, w, h, true);
		// bgrW and bgrH equal w and h. The touch band, drop boxes and scroll rectangles are all
		// built from them.
		bgrW = bgr.getWidth();
		bgrH = bgr.getHeight();
		// Every background in the set is scaled up front so ACTION_UP can swap them without
		// rescaling.
		bgra = Bitmap.createScaledBitmap(bgra, w, h, true);
		bgrb = Bitmap.createScaledBitmap(bgrb, w, h, true);
		bgrc = Bitmap.createScaledBitmap(bgrc, w, h, true);
		bgrd = Bitmap.createScaledBitmap(bgrd, w, h, true);
		bgre = Bitmap.createScaledBitmap(bgre, w, h, true);
		bgrf = Bitmap.createScaledBitmap(bgrf, w, h, true);
		bgrg = Bitmap.createScaledBitmap(bgrg, w, h, true);
		bgrh = Bitmap.createScaledBitmap(bgrh, w, h, true);

		// scale fgr
		fgr = Bitmap.createScaledBitmap(fgr, w, 100, true);
		// fgrH is 100, so the slow-down line in onDraw sits 100 px above the bottom.
		fgrW = fgr.getWidth(); 
		fgrH = fgr.getHeight();

		// scale treeone
		treeone = Bitmap.createScaledBitmap(treeone, screenW, screenH, true);
		// treeone now has the screen size, so treeoneW, the upper bound for the random respawn x
		// in onTouchEvent, spans the whole width.
		treeoneW = treeone.getWidth(); 
		treeoneH = treeone.getHeight();
		
		// scale treeimgs
		treeimga = Bitmap.createScaledBitmap(treeimga, screenW, screenH, true);	
		treeimgb = Bitmap.createScaledBitmap(treeimgb, screenW, screenH, true);
		treeimgc = Bitmap.createScaledBitmap(treeimgc, screenW, screenH, true);
		treeimgd = Bitmap.createScaledBitmap(treeimgd, screenW, screenH, true);
		treeimge = Bitmap.createScaledBitmap(treeimge, screenW, screenH, true);
		treeimgf = Bitmap.createScaledBitmap(treeimgf, screenW, screenH, true);
		treeimgg = Bitmap.createScaledBitmap(treeimgg, screenW, screenH, true);
		treeimgh = Bitmap.createScaledBitmap(treeimgh, screenW, screenH, true);
		// Points bgr and treeone back at the freshly scaled bgra and treeimga, so the current
		// background is the same object as one in the set that ACTION_UP switches among.
		bgr = bgra;
		treeone = treeimga;
		// scale the other items
		basketred = Bitmap.createScaledBitmap(basketred, 150, 100, true);
		// Sizes are 150 by 100, matching the 150-px-wide, 100-px-high drop boxes checked in
		// ACTION_MOVE.
		basketredW = basketred.getWidth(); 
		basketredH = basketred.getHeight();
		basketyellow = Bitmap.createScaledBitmap(basketyellow, 150, 100, true);
		basketyellowW = basketyellow.getWidth(); 
		basketyellowH = basketyellow.getHeight();
		basketblue = Bitmap.createScaledBitmap(basketblue, 150, 100, true);
		basketblueW = basketblue.getWidth(); 
		basketblueH = basketblue.getHeight();
		// mirrored background
		Matrix matrix = new Matrix();
		// An x scale of -1 flips the image left to right, and createBitmap applies it to the whole
		// of bgr.
		matrix.setScale(-1, 1);
		bgrReverse = Bitmap.createBitmap(bgr, 0, 0, bgrW, bgrH, matrix, true);
		// Starts the first flower 100 px above mid-height; ballX stays 0.
		ballY = (screenH / 2) - 100;
	}

	/**
	 * Synchronized on the view, the same lock GameThread holds around onDraw, so a touch never
	 * changes positions, score or bitmaps halfway through a frame. DOWN may start a new flower
	 * under the finger, MOVE drags the flower and scores drops, and UP sets the background and
	 * speed from the score.
	 */
	@Override 
	public synchronized boolean onTouchEvent(MotionEvent ev) {
		float x, y;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			y = ev.getY();
			// Touch band between a quarter and a half of the height, across the full width: with
			// bgrH 1600 it runs from y 400 to y 800. A press there centres a new flower under the
			// finger.
			Region regionTouchArea = new Region(0,(bgrH-bgrH*3/4),bgrW,bgrH-(bgrH/2));
			if(regionTouchArea.contains((int)x, (int)y)){
				ballX = (int) ev.getX() - ballW / 2;
				ballY = (int) ev.getY() - ballH / 2;
				Random r = new Random();
				// Random sideways drift of 0–9 px per frame, applied once the flower reaches the
				// ground strip.
				xspeed = r.nextInt(10);
				flowerfall();
			}
			// Set even for presses outside the band. This pauses gravity on the current flower
			// until a drop in a basket or lifting the finger clears it.
			ballFingerMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The flower follows only while the finger is to the right of and below its top-left
			// corner; otherwise it stays put.
			if(ballX < (int) ev.getX() && ballY < (int) ev.getY()){
				ballX = (int) ev.getX() - ballW / 2;
				ballY = (int) ev.getY() - ballH / 2;
			} 
			// The basket test uses the flower's top-left corner. It is copied into locals so that
			// a respawn after one box test does not move the point the later tests check.
			x = ballX;
			y = ballY;
			// Three 150×100 boxes along the bottom edge at x 0–150, 150–300 and 300–450, lined up
			// with the basket bitmaps drawn in onDraw.
			Region regionRedBox = new Region(0,bgrH-100,150,bgrH);
			Region regionYellowBox = new Region(150,bgrH-100,300,bgrH);
			Region regionOthersBox = new Region(300,bgrH-100,450,bgrH);
			if(regionRedBox.contains((int)x, (int)y)){
				// A matching colour scores +1 and any other colour scores -1, so the count can go
				// below zero.
				if(flowcolor=="red"){
					ballcollected = true;
					nbrofflowers = nbrofflowers+1;
				} else if(flowcolor!="red"){
					ballcollected = false;
					nbrofflowers = nbrofflowers-1;
				} 
				ballX = 50;
				ballY = bgrH+100;
				Random xa = new Random();
				// Respawns at a random x from 0 to treeoneW-1 (the view width) and y 100, then
				// picks the next flower. Clearing ballFingerMove lets gravity take it even though
				// the finger is still down.
				ballX = xa.nextInt(treeoneW);
				ballY = 100;
				flowerfall();
				ballFingerMove=false;
				} 
			if(regionYellowBox.contains((int)x, (int)y)){
				if(flowcolor=="yellow"){
					ballcollected = true;
					nbrofflowers = nbrofflowers+1;
				} else if(flowcolor!="yellow"){
					ballcollected = false;
					nbrofflowers = nbrofflowers-1;
				} 				
				ballX = 100;
				ballY = bgrH+100;
				Random xa = new Random();
				ballX = xa.nextInt(treeoneW);
				ballY = 100;
				flowerfall();
				ballFingerMove=false;
				}
			if(regionOthersBox.contains((int)x, (int)y)){
				// The third box, drawn with the blue basket, accepts "others" and scores the same
				// way as the other two.
				if(flowcolor=="others"){
					ballcollected = true;
					nbrofflowers = nbrofflowers+1;
				} else if(flowcolor!="others"){
					ballcollected = false;
					nbrofflowers = nbrofflowers-1;
				} 				
				ballX = 100;
				ballY = bgrH+100;
				Random xa = new Random();
				ballX = xa.nextInt(treeoneW);
				ballY = 100;
				flowerfall();
				ballFingerMove=false;
				}
			break;	
			case MotionEvent.ACTION_UP:
				// Chooses background, tree and drift speed from the score in bands of ten: 0–10
				// uses set a, 11–20 set b, and so on up to 71–80 for set h, while 81–90 goes back
				// to set a. A score of 34 gives bgrd and treeimgd with xspeed 34. Scores below 0
				// or above 90 keep the current pair and xspeed.
				if(nbrofflowers>=0 && nbrofflowers<=10){
					xspeed = nbrofflowers;
					bgr = bgra;
					treeone = treeimga;					
				} else if(nbrofflowers>=11 && nbrofflowers<=20){
					xspeed = nbrofflowers;
					bgr = bgrb;
					treeone = treeimgb;
				} else if(nbrofflowers>=21 && nbrofflowers<=30){
					xspeed = nbrofflowers;
					bgr = bgrc;
					treeone = treeimgc;
				} else if(nbrofflowers>=31 && nbrofflowers<=40){
					xspeed = nbrofflowers;
					bgr = bgrd;
					treeone = treeimgd;
				} else if(nbrofflowers>=41 && nbrofflowers<=50){
					xspeed = nbrofflowers;
					bgr = bgre;
					treeone = treeimge;
				} else if(nbrofflowers>=51 && nbrofflowers<=60){
					xspeed = nbrofflowers;
					bgr = bgrf;
					treeone = treeimgf;
				} else if(nbrofflowers>=61 && nbrofflowers<=70){
					xspeed = nbrofflowers;
					bgr = bgrg;
					treeone = treeimgg;
				} else if(nbrofflowers>=71 && nbrofflowers<=80){
					xspeed = nbrofflowers;
					bgr = bgrh;
					treeone = treeimgh;
				} else if(nbrofflowers>=81 && nbrofflowers<=90){
					xspeed = nbrofflowers;
					bgr = bgra;
					treeone = treeimga;
				} else if(nbrofflowers>=91 && nbrofflowers<=100){
					}
				// bgrReverse must follow the chosen bgr, or the mirrored part of the scroll would
				// keep showing the old background.
				Matrix matrix = new Matrix();
				matrix.setScale(-1, 1);
				bgrReverse = Bitmap.createBitmap(bgr, 0, 0,
						bgrW, bgrH, matrix, true);
				// Releasing the finger restarts the fall from rest.
				ballFingerMove = false;
				dY = 0;
			break;
		}
		return true;
	}

	/**
	 * Called by GameThread on its own thread with the surface canvas, not by the view system. It
	 * draws back to front: scrolling background, ground strip, tree overlay, rotated flower,
	 * baskets, then text. It also advances the scroll, the fall and the rotation by one step.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With bgrW 1080 and bgrScroll 300, bgr columns 0–780 are drawn at x 300–1080 and mirrored
		// columns 780–1080 fill x 0–300. Because the mirror's right edge is bgr's left edge
		// flipped, the two meet without a jump.
		Rect fromRect1 = new Rect(0, 0, bgrW - bgrScroll, bgrH);
		Rect toRect1 = new Rect(bgrScroll, 0, bgrW, bgrH);
		Rect fromRect2 = new Rect(bgrW - bgrScroll, 0, bgrW, bgrH);
		Rect toRect2 = new Rect(0, 0, bgrScroll, bgrH); 
		Rect fgrFrom = new Rect(0, bgrH - fgrH, bgrW, bgrH);
		Rect fgrTo = new Rect(0, 0, getWidth(), 50);
		// After each wrap the roles swap, so bgr fills the left part and the mirror fills the
		// right.
		if (reverseBackroundFirst == false) {
			canvas.drawBitmap(bgr, fromRect1, toRect1, null);
			canvas.drawBitmap(bgrReverse, fromRect2, toRect2, null);
		} else {
			canvas.drawBitmap(bgr, fromRect2, toRect2, null);
			canvas.drawBitmap(bgrReverse, fromRect1, toRect1, null);
		}
		canvas.drawBitmap(fgr, 0, screenH - fgrH, null);
		// treeone covers the whole view and is drawn after the ground strip, so it sits on top of
		// it.
		canvas.drawBitmap(treeone, 0, 0, null);
		// The scroll advances dBgrX px per frame. At a full width it wraps to 0 and swaps which
		// bitmap leads, so the picture continues instead of jumping back.
		if ((bgrScroll += dBgrX) >= bgrW) {
			bgrScroll = 0;
			reverseBackroundFirst = !reverseBackroundFirst;
		}
		// Gravity applies only while no finger holds the flower. dY grows by acc each frame and is
		// truncated to whole pixels, so the flower hangs still for the first few frames before it
		// starts to drop.
		if (ballFingerMove == false) {
			ballY += (int) dY;

			// Inside the ground strip the fall speed is halved before acc is added, so dY settles
			// towards 0.4, which truncates to 0. The flower then stops sinking and slides sideways
			// by xspeed px per frame.
			if (ballY > screenH - fgrH) {
				dY /= 2;
				ballX += xspeed;
				BballX += xspeed/8;
			}
			dY += acc;
		}

		// angle++ compares the old value, so angle counts up by one and falls back to 0 on the
		// frame after it reaches 361.
		if (angle++ > 360){
			angle = 0;
		}
		
		// Near the bottom the flower turns upright. Below 270 it gets a second step each frame,
		// and once the first step takes it to 361 it is stepped back to 360, so it holds at 360
		// for as long as it stays low.
		if (ballY > screenH - ballH){
			if (angle > 360){
				angle--;
			}	
			if (angle < 270){
				angle++;
			}	
		}
		
		// draw the ball!
		canvas.save();
		// Pivots a quarter of the width in from the left, on the bitmap's bottom edge. save and
		// restore keep the rotation off the baskets and text drawn afterwards.
		canvas.rotate(angle, ballX  + (ballW / 4), ballY + (ballH*1));
		canvas.drawBitmap(ball, ballX, ballY, null);
		canvas.restore();

		// back basket
		canvas.drawBitmap(basketred, 0, screenH - basketredH, null);
		canvas.drawBitmap(basketyellow, 150, screenH - basketyellowH, null);
		canvas.drawBitmap(basketblue, 300, screenH - basketblueH, null);

		// score and fps update
		now = System.currentTimeMillis();
		// While the score is at or below the level target and flowers remain, only the score is
		// shown. With the target at 90, a score of exactly 90 still takes this branch while
		// flowers remain, so WINNER needs 91 or an empty stock.
		if(nbrofflowers <=mylevel && totalflowers>=1){
				canvas.drawText(" "+ nbrofflowers + " ", 50, screenH - basketredH, scorePaint);	

		}else if(nbrofflowers >=90){	
				// Winning sets the target to 0, which makes the next flowerfall restart at level
				// one, and refills the stock.
				canvas.drawText("WINNER!", 50, screenH/2, resultPaint);
				mylevel = 0;
				newlevel = "NEW GAME";
				totalflowers = 100;
		} else if(nbrofflowers <=89 && totalflowers <=0){
			// Losing means the stock ran out below 90 points. totalflowers is held at 0, and the
			// next flowerfall refills it and clears the score.
			canvas.drawText("LOST!", 50, screenH/2, resultPaint);
			totalflowers = 0;
		}	
		if(totalflowers >=0){
			canvas.drawText("REMAINING "+ totalflowers +"   " + newlevel + " ", 50, 100, remainingPaint);	
		}
		// Keeps framesCountAvg at the number of frames drawn in the last full second.
		framesCount++;
        if(now - framesTimer > 1000) {
        	framesTimer = now;
        	framesCountAvg = framesCount;
        	framesCount = 0;
    	}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * A new GameThread is built each time the surface appears, because a Java Thread cannot be
	 * started twice.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new GameThread(getHolder(), this);
		thread.setRunning(true);
		thread.start();
	}

	/**
	 * Clears the run flag and waits for the thread to finish its current frame, retrying the join
	 * if interrupted, so nothing draws on the surface after this returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    boolean retry = true;
	    thread.setRunning(false);
		while (retry) {
	        try {
	        	thread.join();
	            retry = false;
	        } catch (InterruptedException e) {
	        }
	    }
	    thread=null;
	}

	/**
	 * Render loop: paces frames to about 16 ms, locks the surface canvas, draws one frame under
	 * the view's lock and posts it.
	 */
	class GameThread extends Thread {
		private SurfaceHolder surfaceHolder;
		private EBallBounces gameView;
		/**
		 * Volatile because surfaceDestroyed clears it from another thread and the loop must see
		 * the change.
		 */
		private volatile boolean run = false;

		public GameThread(SurfaceHolder surfaceHolder, EBallBounces gameView) {
			this.surfaceHolder = surfaceHolder;
			this.gameView = gameView;
		}

		public void setRunning(boolean run) {
			this.run = run;
		}
		
		public SurfaceHolder getSurfaceHolder() {
			return surfaceHolder;
		}

		@Override
		public void run() {
			Canvas c;
			while (run) {
				c = null;

				//Get the time 
				timeNow = System.currentTimeMillis();
				// timeNow, timeDelta and timePrevFrame are fields of the enclosing view that only
				// this loop writes. If the previous frame started 10 ms ago, the sleep below lasts
				// 6 ms; if it started 16 ms or more ago, the next frame runs without waiting.
				timeDelta = timeNow - timePrevFrame;
	            //If we need to sleep
	            if(timeDelta < 16) {
	                //Calculate how long we have to sleep for.
	                try {
						Thread.sleep(16 - timeDelta);
					} catch (InterruptedException e) {
					}
	            }
	            //Set the previous time as now for the next loop.
	            timePrevFrame = System.currentTimeMillis();
				
				try {
					// lockCanvas(null) asks for the whole surface. The canvas must be handed back
					// with unlockCanvasAndPost, which the finally block does even if drawing
					// throws.
					c = surfaceHolder.lockCanvas(null);
					// Same monitor as the synchronized onTouchEvent, so input handling and drawing
					// take turns.
					synchronized (gameView) {
						// update display
						gameView.onDraw(c);				
					}
				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}
	/**
	 * Prepares the next flower: takes one from the stock, applies any level change, then picks a
	 * random image and its colour. Called after every press in the touch band and after every
	 * basket drop.
	 */
	private void flowerfall(){
		// pick a random flower
		Random r = new Random();
		// nextInt(120) yields 0–119, so 41 draws in 120 are others (0–40), 40 are red (41–80) and
		// 39 are yellow (81–119).
		ballIndex = r.nextInt(120);

		// Counts the stock down; once it is empty, the next call refills it to 100 and clears the
		// score.
		if(totalflowers>=1){
			totalflowers = totalflowers -1; 
		} else if (totalflowers<=0){
			totalflowers = 100;
			nbrofflowers = 0;
		}

		// Level steps: reaching 50 at level one moves to a target of 70, reaching 70 moves to 90,
		// and a target of 0 (set by WINNER) restarts at level one. Each step refills the stock and
		// zeroes the score, so every level counts up from 0.
		if(nbrofflowers >=0 && mylevel ==0){
			mylevel = 50;
			newlevel = "LEVEL ONE";
			totalflowers = 100;
			nbrofflowers = 0;
		}else if(nbrofflowers >=50 && mylevel==50){		
			mylevel = 70;
			newlevel = "LEVEL TWO";
			totalflowers = 100;
			nbrofflowers = 0;
		}else if(nbrofflowers >=70 && mylevel==70){
			mylevel = 90;	
			newlevel = "LEVEL THREE";
			totalflowers = 100;
			nbrofflowers = 0;
		}
		// The ranges do not overlap, so exactly one colour is set for any index from 0 to 119. The
		// chain below then sets ball to the ballN field with the same number.
		if(ballIndex>=0&&ballIndex<=40){
			flowcolor = "others";
		} if(ballIndex>=41&&ballIndex<=80){
			flowcolor = "red";
		} if(ballIndex>=81&&ballIndex<=120){
			flowcolor = "yellow";
		} 
		if(ballIndex == 0 ){ ball = ball0;
		} else if (ballIndex == 1 ){ ball = ball1;
		} else if (ballIndex == 2 ){ ball = ball2;
		} else if (ballIndex == 3 ){ ball = ball3;
		} else if (ballIndex == 4 ){ ball = ball4;
		} else if (ballIndex == 5 ){ ball = ball5;
		} else if (ballIndex == 6 ){ ball = ball6;
		} else if (ballIndex == 7 ){ ball = ball7;
		} else if (ballIndex == 8 ){ ball = ball8;
		} else if (ballIndex == 9 ){ ball = ball9;
		} else if (ballIndex == 10 ){ ball = ball10;
		} else if (ballIndex == 11 ){ ball = ball11;
		} else if (ballIndex == 12 ){ ball = ball12;	
		} else if (ballIndex == 13 ){ ball = ball13;
		} else if (ballIndex == 14 ){ ball = ball14;
		} else if (ballIndex == 15 ){ ball = ball15;
		} else if (ballIndex == 16 ){ ball = ball16;	
		} else if (ballIndex == 17 ){ ball = ball17;
		} else if (ballIndex == 18 ){ ball = ball18;
		} else if (ballIndex == 19 ){ ball = ball19;
		} else if (ballIndex == 20 ){ ball = ball20;	
		} else if (ballIndex == 21 ){ ball = ball21;
		} else if (ballIndex == 22 ){ ball = ball22;
		} else if (ballIndex == 23 ){ ball = ball23;
		} else if (ballIndex == 24 ){ ball = ball24;	
		} else if (ballIndex == 25 ){ ball = ball25;
		} else if (ballIndex == 26 ){ ball = ball26;
		} else if (ballIndex == 27 ){ ball = ball27;
		} else if (ballIndex == 28 ){ ball = ball28;
		} else if (ballIndex == 29 ){ ball = ball29;
		} else if (ballIndex == 30 ){ ball = ball30;
		} else if (ballIndex == 31 ){ ball = ball31;
		} else if (ballIndex == 32 ){ ball = ball32;
		} else if (ballIndex == 33 ){ ball = ball33;
		} else if (ballIndex == 34 ){ ball = ball34;
		} else if (ballIndex == 35 ){ ball = ball35;
		} else if (ballIndex == 36 ){ ball = ball36;
		} else if (ballIndex == 37 ){ ball = ball37;	
		} else if (ballIndex == 38 ){ ball = ball38;
		} else if (ballIndex == 39 ){ ball = ball39;
		} else if (ballIndex == 40 ){ ball = ball40;	
		} else if (ballIndex == 41 ){ ball = ball41;
		} else if (ballIndex == 42 ){ ball = ball42;
		} else if (ballIndex == 43 ){ ball = ball43;
		} else if (ballIndex == 44 ){ ball = ball44;	
		} else if (ballIndex == 45 ){ ball = ball45;
		} else if (ballIndex == 46 ){ ball = ball46;
		} else if (ballIndex == 47 ){ ball = ball47;
		} else if (ballIndex == 48 ){ ball = ball48;
		} else if (ballIndex == 49 ){ ball = ball49;
		} else if (ballIndex == 50 ){ ball = ball50;
		} else if (ballIndex == 51 ){ ball = ball51;
		} else if (ballIndex == 52 ){ ball = ball52;
		} else if (ballIndex == 53 ){ ball = ball53;
		} else if (ballIndex == 54 ){ ball = ball54;			
		} else if (ballIndex == 55 ){ ball = ball55;
		} else if (ballIndex == 56 ){ ball = ball56;
		} else if (ballIndex == 57 ){ ball = ball57;
		} else if (ballIndex == 58 ){ ball = ball58;	
		} else if (ballIndex == 59 ){ ball = ball59;
		} else if (ballIndex == 60 ){ ball = ball60;
		} else if (ballIndex == 61 ){ ball = ball61;
		} else if (ballIndex == 62 ){ ball = ball62;	
		} else if (ballIndex == 63 ){ ball = ball63;
		} else if (ballIndex == 64 ){ ball = ball64;
		} else if (ballIndex == 65 ){ ball = ball65;
		} else if (ballIndex == 66 ){ ball = ball66;	
		} else if (ballIndex == 67 ){ ball = ball67;
		} else if (ballIndex == 68 ){ ball = ball68;
		} else if (ballIndex == 69 ){ ball = ball69;
		} else if (ballIndex == 70 ){ ball = ball70;	
		} else if (ballIndex == 71 ){ ball = ball71;
		} else if (ballIndex == 72 ){ ball = ball72;
		} else if (ballIndex == 73 ){ ball = ball73;
		} else if (ballIndex == 74 ){ ball = ball74;
		} else if (ballIndex == 75 ){ ball = ball75;
		} else if (ballIndex == 76 ){ ball = ball76;
		} else if (ballIndex == 77 ){ ball = ball77;
		} else if (ballIndex == 78 ){ ball = ball78;
		} else if (ballIndex == 79 ){ ball = ball79;
		} else if (ballIndex == 80 ){ ball = ball80;
		} else if (ballIndex == 81 ){ ball = ball81;
		} else if (ballIndex == 82 ){ ball = ball82;
		} else if (ballIndex == 83 ){ ball = ball83;
		} else if (ballIndex == 84 ){ ball = ball84;
		} else if (ballIndex == 85 ){ ball = ball85;
		} else if (ballIndex == 86 ){ ball = ball86;
		} else if (ballIndex == 87 ){ ball = ball87;
		} else if (ballIndex == 88 ){ ball = ball88;
		} else if (ballIndex == 89 ){ ball = ball89;
		} else if (ballIndex == 90 ){ ball = ball90;
		} else if (ballIndex == 91 ){ ball = ball91;
		} else if (ballIndex == 92 ){ ball = ball92;
		} else if (ballIndex == 93 ){ ball = ball93;
		} else if (ballIndex == 94 ){ ball = ball94;			
		} else if (ballIndex == 95 ){ ball = ball95;
		} else if (ballIndex == 96 ){ ball = ball96;
		} else if (ballIndex == 97 ){ ball = ball97;
		} else if (ballIndex == 98 ){ ball = ball98;	
		} else if (ballIndex == 99 ){ ball = ball99;
		} else if (ballIndex == 100 ){ ball = ball100;
		} else if (ballIndex == 101 ){ ball = ball101;
		} else if (ballIndex == 102 ){ ball = ball102;	
		} else if (ballIndex == 103 ){ ball = ball103;
		} else if (ballIndex == 104 ){ ball = ball104;
		} else if (ballIndex == 105 ){ ball = ball105;
		} else if (ballIndex == 106 ){ ball = ball106;	
		} else if (ballIndex == 107 ){ ball = ball107;
		} else if (ballIndex == 108 ){ ball = ball108;
		} else if (ballIndex == 109 ){ ball = ball109;
		} else if (ballIndex == 110 ){ ball = ball110;	
		} else if (ballIndex == 111 ){ ball = ball111;
		} else if (ballIndex == 112 ){ ball = ball112;
		} else if (ballIndex == 113 ){ ball = ball113;
		} else if (ballIndex == 114 ){ ball = ball114;
		} else if (ballIndex == 115 ){ ball = ball115;
		} else if (ballIndex == 116 ){ ball = ball116;
		} else if (ballIndex == 117 ){ ball = ball117;
		} else if (ballIndex == 118 ){ ball = ball118;
		} else if (ballIndex == 119 ){ ball = ball119;
		} else if (ballIndex == 120 ){ ball = ball120;
		}	
	}
}
