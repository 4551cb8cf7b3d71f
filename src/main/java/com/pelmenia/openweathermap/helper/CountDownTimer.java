/*
 * Runs a countdown as a Runnable reposted on a Handler of the main looper, with the end kept as an
 * elapsedRealtime deadline so that ticks don't drift. start, cancel, pause and resume change the
 * shared flags and the deadline, and they add or remove the pending tick. The tick itself chooses
 * between onTick and onFinish.
 */
package com.pelmenia.openweathermap.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that calls onTick every interval and onFinish at the end.
 * pause() holds it and resume() continues from the time that was left; a cancelled or finished
 * countdown ignores both.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;
    private long mMillisLeftAtPause;
    private boolean mRunning = false;
    private boolean mPaused = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mPaused) {
                return;
            }
            // Example: 10000 ms with a 3000 ms interval ticks at about 10000, 7000, 4000 and 1000
            // ms left, with Math.min cutting the last wait to 1000, and then finishes.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                // Cleared before onFinish, so onFinish may call start() again.
                mRunning = false;
                onFinish();
            } else {
                onTick(millisLeft);
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimer start() {
        // Drops any pending tick, so a restart doesn't run two tick chains.
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void pause() {
        if (mRunning && !mPaused) {
            mPaused = true;
            // The remaining time is kept rather than the deadline, because the deadline would move
            // on during the pause; resume adds it to the new current time.
            mMillisLeftAtPause = mStopTimeInFuture - SystemClock.elapsedRealtime();
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mRunning && mPaused) {
            mPaused = false;
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeftAtPause;
            mHandler.post(mTick);
        }
    }
}
