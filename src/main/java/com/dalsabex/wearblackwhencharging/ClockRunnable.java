/*
 * Moves the screen saver's clock to a random spot on each run and reposts itself on the clock's
 * handler, so one run keeps it going every 5 seconds.
 */
package com.dalsabex.wearblackwhencharging;

import android.view.View;

import java.util.Random;

// Moves the clock to a random place wholly inside its parent, so that the same pixels are not lit
// all night, then runs again 5 seconds later.
class ClockRunnable implements Runnable {

	private final ScreenSaver screenSaver;
	private final Random random = new Random();

	ClockRunnable(final ScreenSaver screenSaver) {this.screenSaver = screenSaver;}

	@Override public void run() {
		final View clock = screenSaver.clock;
		final View parent = (View) clock.getParent();
		// The +1 makes the bound inclusive: a parent 320 wide and a clock 200 wide give x from 0
		// to 120.
		clock.setX(random.nextInt(parent.getWidth() - clock.getWidth() + 1));
		clock.setY(random.nextInt(parent.getHeight() - clock.getHeight() + 1));
		clock.postDelayed(this, 5000);
	}
}
