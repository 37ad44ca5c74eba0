/*
 * Launches the game by making a newly built EBallBounces view the activity's whole content.
 */
package com.sollavex.flowerbasket;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: its whole content is the game view.
 */
public class FlowerBasketActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new EBallBounces(this));
	}
}
