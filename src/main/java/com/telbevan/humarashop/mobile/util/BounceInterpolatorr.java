package com.telbevan.humarashop.mobile.util;

import android.view.animation.Interpolator;

public class BounceInterpolatorr implements Interpolator {
	double decay = 1.0;
	double frequency = 10;

	public BounceInterpolatorr(double decay, double frequency) {
		this.decay = decay;
		this.frequency = frequency;
	}

	/**
	 * At time 0 this returns 0; with decay 1 and frequency 10, time 1 gives about 1.31, past
	 * 1.
	 */
	@Override
	public float getInterpolation(float time) {
		/*
		 * exponentially decaying cosine wave. This function works for the case
		 * where time=[0 to 1]
		 */
		return (float) (-1 * Math.pow(Math.E, -time / decay)
				* Math.cos(frequency * time) + 1);
	}
}
