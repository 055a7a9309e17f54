package net.fendara.edisplay.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls horizontally across its width, round after round.
 * Direction 1 moves the text to the left, -1 to the right, 0 holds it still.
 */
public class ScrollTextView extends TextView {
	private static final int FRAME_MS = 16;

	private int mDirection = 1;
	private int mRndDuration = 12000;
	/** How far the current round has gone, from 0 to 1. */
	private float mFraction = 0f;
	private long mRndStart;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - mRndStart;
			mFraction = (float) (elapsed % mRndDuration) / mRndDuration;
			// One round: from just off one edge until the text has left by the other.
			int width = getWidth();
			int textWidth = (int) getPaint().measureText(getText().toString());
			int x = (int) (mFraction * (textWidth + width)) - width;
			scrollTo(mDirection > 0 ? x : textWidth - width - x, 0);
			postDelayed(this, FRAME_MS);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	/** Sets the time of one round from a speed of 0 to 100: the higher, the faster. */
	public void setRndDuration(int speed) {
		mRndDuration = 200 * (110 - speed);
	}

	/** Starts a round from the beginning in the current direction. */
	public void startScroll() {
		pauseScroll();
		mFraction = 0f;
		scrollTo(0, 0);
		resumeScroll();
	}

	/** Holds the text where it is. */
	public void pauseScroll() {
		removeCallbacks(mFrame);
	}

	/** Goes on from where the text was held, at the current round time. */
	public void resumeScroll() {
		if (mDirection != 0) {
			mRndStart = SystemClock.uptimeMillis() - (long) (mFraction * mRndDuration);
			post(mFrame);
		}
	}
}
