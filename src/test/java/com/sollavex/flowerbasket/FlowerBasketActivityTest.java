package com.sollavex.flowerbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowerBasketActivityTest {

	@Test
	public void launchShowsTheGameWithItsArt() {
		FlowerBasketActivity activity = Robolectric.setupActivity(FlowerBasketActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof EBallBounces);
		EBallBounces game = (EBallBounces) content.getChildAt(0);
		assertEquals(540, game.getWidth());
		assertEquals(960, game.getHeight());
		assertEquals(540, game.screenW);

		Bitmap frame = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
		game.onDraw(new Canvas(frame));
		int sky = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sky_bgr).getPixel(0, 0);
		int red = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cart_red).getPixel(0, 0);
		assertEquals(sky, frame.getPixel(450, 500));
		assertEquals(red, frame.getPixel(10, 950));
	}
}
