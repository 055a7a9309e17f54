// Stand-in for the colour picker library com.flask.colorpicker (not served by the registry):
// only the members this app calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of colours: hue round the circle, saturation out from the centre, both in steps set by
 * the density. A touch selects the colour under it; lifting the finger tells the listener.
 */
public class ColorPickerView extends View {
	public enum WHEEL_TYPE { FLOWER }

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDensity = 10;
	private int mSelectedColor = Color.WHITE;
	private OnColorSelectedListener mListener;

	public ColorPickerView(Context context) {
		super(context);
	}

	public void setDensity(int density) {
		mDensity = density;
		invalidate();
	}

	public void setSelectedColor(int color) {
		mSelectedColor = color;
		invalidate();
	}

	public int getSelectedColor() {
		return mSelectedColor;
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	/** The distance between two rings of the wheel. */
	private float step() {
		return Math.min(getWidth(), getHeight()) / 2f / (mDensity + 0.5f);
	}

	/** How many dots ring number ring (0 at the centre) has. */
	private static int dots(int ring) {
		return Math.max(1, ring * 6);
	}

	private static int color(int ring, int dot, int density) {
		return Color.HSVToColor(new float[] {360f * dot / dots(ring), (float) ring / density, 1f});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = step();
		for (int ring = 0; ring <= mDensity; ring++) {
			for (int dot = 0; dot < dots(ring); dot++) {
				double angle = 2 * Math.PI * dot / dots(ring);
				mPaint.setColor(color(ring, dot, mDensity));
				canvas.drawCircle(getWidth() / 2f + (float) (ring * step * Math.cos(angle)),
						getHeight() / 2f + (float) (ring * step * Math.sin(angle)), step / 2, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		int ring = Math.min(mDensity, Math.round((float) Math.hypot(dx, dy) / step()));
		double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
		int dot = (int) Math.round(angle / (2 * Math.PI) * dots(ring)) % dots(ring);
		setSelectedColor(color(ring, dot, mDensity));
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			mListener.onColorSelected(mSelectedColor);
		}
		return true;
	}
}
