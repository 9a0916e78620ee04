package com.drabetro.view.audio;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A rotation (the turning disc of the audio and live screens) that can be paused at its current
 * angle and resumed from there.
 */
public class PausableRotateAnimation extends RotateAnimation {
	private long elapsedAtPause = 0;
	private boolean paused = false;

	public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
		// While paused the start time moves with the clock, so the angle stays where it stopped.
		if (paused && elapsedAtPause == 0) {
			elapsedAtPause = currentTime - getStartTime();
		}
		if (paused) {
			setStartTime(currentTime - elapsedAtPause);
		}
		return super.getTransformation(currentTime, outTransformation, scale);
	}

	public void pause() {
		elapsedAtPause = 0;
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPause() {
		return paused;
	}
}
