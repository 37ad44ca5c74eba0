/*
 * Drives the game view through Robolectric on a 540 by 960 screen with native graphics, checking
 * the launch art, the game thread tied to the surface, grabbing and scoring flowers, scenery
 * changes and level progress. Each test launches a new activity, takes the game view out of the
 * content frame, sends it synthetic touches and reads its package-visible fields directly. A
 * shadow SurfaceView lends a bitmap-backed canvas and counts each posted frame with a semaphore,
 * so the thread test can wait for real frames. Text checks draw a frame through a canvas subclass
 * that records each string with its colour instead of rendering it.
 */
package com.sollavex.flowerbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp", shadows = FlowerBasketActivityTest.LendingSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowerBasketActivityTest {

	/** Plays the host's part: its holder lends a canvas over a bitmap and counts the posted frames. */
	@Implements(SurfaceView.class)
	public static class LendingSurfaceView extends ShadowSurfaceView {
		/**
		 * Starts with no permits and gains one per posted frame, so tryAcquire waits for a given
		 * number of frames and drainPermits collects any extra.
		 */
		final Semaphore posted = new Semaphore(0);
		/**
		 * There is one holder per shadow, so the callbacks the game registers on it can be read
		 * back through getCallbacks.
		 */
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				// Each lock hands out a new screen-sized bitmap, and what is drawn on it is never
				// inspected.
				return new Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				posted.release();
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			// Replaces the real holder, so the game thread draws into the lent canvases.
			return holder;
		}
	}

	FlowerBasketActivity activity;
	EBallBounces game;

	@Before
	public void launch() {
		// setupActivity runs create, start and resume, so the view is laid out before any test
		// touches it.
		activity = Robolectric.setupActivity(FlowerBasketActivity.class);
		game = (EBallBounces) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	void touch(int action, int x, int y) {
		// Event and down times are zero, and the meta state is empty; only the action and the
		// position matter to these tests.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Takes a new flower in the band, with its top-left corner left of and above every basket. */
	void grab() {
		touch(MotionEvent.ACTION_DOWN, 10, 300);
	}

	/** Drags the held flower so that its top-left corner lands on x, y. */
	void drag(int x, int y) {
		// Adds half the flower's size because the game centres a held flower on the touch point,
		// as the band test confirms.
		touch(MotionEvent.ACTION_MOVE, x + game.ballW / 2, y + game.ballH / 2);
	}

	static int basketX(String colour) {
		// Any other name maps to 375; red gives 75, which with a y of 900 puts the corner inside
		// the red basket.
		return colour.equals("red") ? 75 : colour.equals("yellow") ? 225 : 375;
	}

	/** Draws a frame and returns each text that it writes with its paint's colour. */
	Map<String, Integer> texts() {
		Map<String, Integer> texts = new HashMap<>();
		// Each call also runs one drawing frame, which the tests use to advance the scenery and
		// let a released flower fall; a text drawn twice keeps its last colour.
		game.onDraw(new Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, paint.getColor());
			}
		});
		return texts;
	}

	void assertNewLevel(int target, String name) {
		// A new level sets the target and its label, refills the supply to 100 and clears the
		// score.
		assertEquals(target, game.mylevel);
		assertEquals(name, game.newlevel);
		assertEquals(100, game.totalflowers);
		assertEquals(0, game.nbrofflowers);
	}

	int colourOf(int drawable) {
		// The resource's top-left pixel serves as its colour when compared with pixels of a drawn
		// frame.
		return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
	}

	@Test
	public void launchShowsTheGameWithItsArt() {
		assertEquals(540, game.getWidth());
		assertEquals(960, game.getHeight());
		assertEquals(540, game.screenW);
		Bitmap frame = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
		game.onDraw(new Canvas(frame));
		// The middle of the screen shows sky_bgr and the bottom-left corner shows the red cart.
		assertEquals(colourOf(R.drawable.sky_bgr), frame.getPixel(450, 500));
		assertEquals(colourOf(R.drawable.cart_red), frame.getPixel(10, 950));
	}

	@Test
	public void theGameThreadAnimatesWhileItsSurfaceLives() throws Exception {
		// Shadow.extract returns the shadow behind this view, giving access to its holder and
		// frame counter.
		LendingSurfaceView surface = Shadow.extract(game);
		SurfaceHolder holder = game.getHolder();
		int startY = game.ballY;
		// The callbacks are fired by hand because the fake holder never creates a surface itself.
		for (SurfaceHolder.Callback callback : surface.holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		EBallBounces.GameThread first = game.thread;
		// Waits up to 20 seconds for 10 frames from the game thread.
		assertTrue(surface.posted.tryAcquire(10, 20, TimeUnit.SECONDS));
		game.surfaceDestroyed(holder);
		// surfaceDestroyed must stop and join the thread before it returns, and then clear the
		// field.
		assertFalse(first.isAlive());
		assertNull(game.thread);
		// Frames posted after the first 10 but before the stop are added to give the total; with
		// 12 frames, bgrScroll and angle both read 12 and the third check expects 2.4.
		int frames = 10 + surface.posted.drainPermits();
		assertEquals(frames, game.bgrScroll);
		assertEquals(frames, game.angle);
		assertEquals(0.2f * frames, game.dY, 0.01f);
		assertTrue(game.ballY > startY);

		// Recreating the surface must start a new thread, because a finished Java thread cannot be
		// restarted.
		game.surfaceCreated(holder);
		assertNotSame(first, game.thread);
		assertTrue(surface.posted.tryAcquire(1, 20, TimeUnit.SECONDS));
		game.surfaceDestroyed(holder);
		// The scroll goes on from its earlier count instead of starting again.
		assertTrue(game.bgrScroll > frames);
	}

	@Test
	public void aTouchInTheBandGrabsANewFlowerAndOneElsewhereDoesNot() {
		// the band is y 240 to 479 on a 960 px screen
		touch(MotionEvent.ACTION_DOWN, 270, 239);
		// Rows 239 and 480 lie just outside the band, so the supply stays at 100 and ball still
		// holds ball9.
		touch(MotionEvent.ACTION_DOWN, 270, 480);
		assertEquals(100, game.totalflowers);
		assertSame(game.ball9, game.ball);
		// Row 240 is the first row of the band, so one flower leaves the supply and is centred on
		// the touch.
		touch(MotionEvent.ACTION_DOWN, 270, 240);
		assertEquals(99, game.totalflowers);
		assertEquals(270 - game.ballW / 2, game.ballX);
		assertEquals(240 - game.ballH / 2, game.ballY);
	}

	@Test
	public void eachFlowerIsScoredByTheColourItShows() {
		Set<Integer> picked = new HashSet<>();
		// Keeps grabbing until all 120 images have appeared, with 5000 tries as a bound, and
		// checks each against flowcolor.
		for (int i = 0; i < 5000 && picked.size() < 120; i++) {
			grab();
			picked.add(game.ballIndex);
			int shown = game.ball.getPixel(32, 32);
			// Strong blue means others; otherwise strong green means yellow; otherwise red.
			String colour = Color.blue(shown) > 150 ? "others" : Color.green(shown) > 150 ? "yellow" : "red";
			assertEquals("flower " + game.ballIndex, colour, game.flowcolor);
		}
		assertEquals(120, picked.size());
	}

	@Test
	public void aFlowerScoresInItsOwnBasketAndLosesInAnother() {
		// the first flower is dragged without a grab
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		// A drop into a basket scores during the move itself, before any release.
		drag(basketX("others"), 900);
		assertEquals(1, game.nbrofflowers);
		touch(MotionEvent.ACTION_UP, 0, 0);

		int left = game.totalflowers;
		grab();
		drag(basketX(game.flowcolor.equals("red") ? "yellow" : "red"), 900);
		assertEquals(0, game.nbrofflowers);
		// A wrong basket costs a point and a second flower from the supply, and sends the flower
		// back to y 100 within the first tree's width.
		assertEquals(left - 2, game.totalflowers);
		assertEquals(100, game.ballY);
		assertTrue(game.ballX >= 0 && game.ballX < game.treeoneW);
		touch(MotionEvent.ACTION_UP, 0, 0);
		// Ten drawn frames let the released flower fall.
		for (int i = 0; i < 10; i++) {
			texts();
		}
		assertTrue(game.ballY > 100);

		grab();
		drag(basketX(game.flowcolor), 900);
		assertEquals(1, game.nbrofflowers);
		grab();
		drag(basketX(game.flowcolor.equals("others") ? "red" : "others"), 900);
		grab();
		drag(basketX(game.flowcolor.equals("others") ? "red" : "others"), 900);
		// Two misses after one hit leave the score at -1, so the score can go below zero.
		assertEquals(-1, game.nbrofflowers);
	}

	@Test
	public void aBasketTakesTheCornersOnItsOwnSide() {
		// Each row holds a corner x and y and the basket that should score it, or null where none
		// should; 149 is the last column of red and 150 the first of yellow, 860 and 959 score
		// while 859 is above the baskets, and 450 is to the right of them.
		Object[][] drops = { { 149, 900, "red" }, { 150, 900, "yellow" }, { 299, 959, "yellow" }, { 300, 900, "others" },
				{ 449, 860, "others" }, { 450, 900, null }, { 75, 859, null } };
		for (Object[] drop : drops) {
			grab();
			// A null row forces a red flower, which must not score there.
			game.flowcolor = drop[2] == null ? "red" : (String) drop[2];
			int score = game.nbrofflowers;
			drag((Integer) drop[0], (Integer) drop[1]);
			assertEquals("corner " + drop[0] + ", " + drop[1], score + (drop[2] == null ? 0 : 1), game.nbrofflowers);
			touch(MotionEvent.ACTION_UP, 0, 0);
		}
	}

	@Test
	public void releasingChangesTheSceneryByScore() {
		// Ten frames move the scroll off zero before the release.
		for (int i = 0; i < 10; i++) {
			texts();
		}
		grab();
		// A score of 15 should select bgrb, treeimgb and a speed of 15 when the flower is
		// released.
		game.nbrofflowers = 15;
		Bitmap mirror = game.bgrReverse;
		touch(MotionEvent.ACTION_UP, 270, 300);
		assertSame(game.bgrb, game.bgr);
		assertSame(game.treeimgb, game.treeone);
		assertEquals(15, game.xspeed);
		assertNotSame(mirror, game.bgrReverse);
		assertEquals(0, game.dY, 0);
		assertFalse(game.ballFingerMove);
		Bitmap frame = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
		game.onDraw(new Canvas(frame));
		// Both the middle and the left edge of the next frame show the new background.
		assertEquals(game.bgrb.getPixel(0, 0), frame.getPixel(450, 500));
		assertEquals(game.bgrb.getPixel(0, 0), frame.getPixel(0, 500));
	}

	@Test
	public void eachTenPointsHaveTheirScenery() {
		Bitmap[] bgrs = { game.bgra, game.bgrb, game.bgrc, game.bgrd, game.bgre, game.bgrf, game.bgrg, game.bgrh, game.bgra };
		for (int score = 0; score <= 90; score++) {
			game.nbrofflowers = score;
			touch(MotionEvent.ACTION_UP, 0, 0);
			// Scores 1 to 10 select index 0, 11 to 20 select index 1, and so on up to 8, so 81 to
			// 90 return to bgra; a score of 0 also gives bgra.
			int pair = score == 0 ? 0 : Math.min((score - 1) / 10, 8);
			assertSame("score " + score, bgrs[pair], game.bgr);
		}
		assertEquals(90, game.xspeed);
		game.nbrofflowers = -1;
		// A negative score shows bgra and leaves xspeed at its last value.
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertSame(game.bgra, game.bgr);
		assertEquals(90, game.xspeed);
	}

	@Test
	public void fiftyRightBasketsReachLevelTwo() {
		for (int i = 1; i <= 50; i++) {
			if (i == 50) {
				// The frame before the last drop shows the score of 49 in blue and the remaining
				// line in red.
				Map<String, Integer> texts = texts();
				assertEquals((Integer) Color.BLUE, texts.get(" 49 "));
				assertEquals((Integer) Color.RED, texts.get("REMAINING 2   LEVEL ONE "));
			}
			grab();
			drag(basketX(game.flowcolor), 900);
			touch(MotionEvent.ACTION_UP, 0, 0);
		}
		assertNewLevel(70, "LEVEL TWO");
		Map<String, Integer> texts = texts();
		assertEquals((Integer) Color.BLUE, texts.get(" 0 "));
		assertEquals((Integer) Color.RED, texts.get("REMAINING 100   LEVEL TWO "));
	}

	@Test
	public void levelThreeIsWonPastNinetyAndLostWhenTheFlowersRunOut() {
		game.mylevel = 70;
		// A score of 69 is one short, so that grab keeps level two, while a score of 70 makes the
		// next grab move to level three.
		game.nbrofflowers = 69;
		grab();
		assertEquals(70, game.mylevel);
		game.nbrofflowers = 70;
		grab();
		assertNewLevel(90, "LEVEL THREE");

		game.nbrofflowers = 90;
		assertTrue(texts().containsKey(" 90 "));
		// At 90 the score is still shown, while 91 shows WINNER! and puts NEW GAME in the
		// remaining line.
		game.nbrofflowers = 91;
		Map<String, Integer> texts = texts();
		assertEquals((Integer) Color.GREEN, texts.get("WINNER!"));
		assertEquals((Integer) Color.RED, texts.get("REMAINING 100   NEW GAME "));
		grab();
		// The grab after a win starts over at level one with a target of 50.
		assertNewLevel(50, "LEVEL ONE");

		game.nbrofflowers = 30;
		// An empty supply shows LOST! instead of the score, and the next grab restores 100 flowers
		// and a score of zero.
		game.totalflowers = 0;
		texts = texts();
		assertEquals((Integer) Color.GREEN, texts.get("LOST!"));
		assertFalse(texts.containsKey(" 30 "));
		grab();
		assertEquals(100, game.totalflowers);
		assertEquals(0, game.nbrofflowers);
	}
}
