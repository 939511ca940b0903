/*
 * Measures wall-clock time in seconds. start() zeroes the count and sets both reference ticks.
 * Each lap() records the time since start and the time since the previous lap. logTime() writes
 * the count and both values to the Android log, prefixed by the optional post text.
 */
package com.bellatia.libjee.utils;

import android.util.Log;

public class BDTick {
	String mTag, mPost;

	long mTickS, mTickL;
	float mTotal, mLap;
	int mCount;

	public BDTick(String tag) {
		mTag = tag;
		mPost = null;
	}

	public BDTick(String tag, String post) {
		mTag = tag;
		mPost = post;
	}

	public void start() {
		mCount = 0;
		mTotal = 0f;
		mLap = 0f;
		mTickS = System.currentTimeMillis();
		mTickL = mTickS;
	}

	public float totalTime() {
		return mTotal;
	}

	public float lapTime() {
		return mLap;
	}

	public void lap() {
		long lapMilliSec = System.currentTimeMillis();
		mCount++;
		// After a start at 1000 ms, laps at 1500 and 2750 leave a total of 1.75 s and a lap of
		// 1.25 s.
		mTotal = (float) ((lapMilliSec - mTickS) / 1000.0);
		mLap = (float) ((lapMilliSec - mTickL) / 1000.0);
		mTickL = lapMilliSec;
	}

	public void logTime() {
		// seconds with 3 decimal places
		String logMsg = String.format("%d times : total = %.3f, this = %.3f", mCount, mTotal, mLap);
		if (mPost == null)
			Log.i(mTag, logMsg);
		else
			Log.i(mTag, String.format("[%s] %s", mPost, logMsg));
	}

	public void lapLogTime() {
		lap();
		logTime();
	}
}
