/*
 * Puts a fixed-size custom view in the dialog. The view draws a ring of hues with a sweep gradient
 * and a disc filled with the current colour. A touch in the ring turns its angle into a blend of
 * neighbouring hues and repaints the disc. Lifting a finger on the disc hands that colour to the
 * listener and dismisses the dialog.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a ring of hues around a disc showing the chosen colour. Touching the ring picks
 * a hue; touching the disc reports the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final OnColorChangedListener mListener;
	private final int mInitialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ColorWheelView(getContext(), mInitialColor));
		setTitle("Pick a Color");
	}

	private class ColorWheelView extends View {
		private static final float RING_WIDTH = 32f;
		/**
		 * Seven stops with red at both ends, so the sweep closes without a seam and colorAt gives
		 * red at both unit 0 and unit 1.
		 */
		private final int[] mHues = new int[] { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
				Color.GREEN, Color.YELLOW, Color.RED };
		private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int mSize;

		ColorWheelView(Context context, int color) {
			super(context);
			// This is 220 dp in pixels. At density 2 the view is 440 px square, whatever size the
			// parent offers.
			mSize = (int) (220 * context.getResources().getDisplayMetrics().density);
			Shader shader = new SweepGradient(0, 0, mHues, null);
			mRingPaint.setShader(shader);
			mRingPaint.setStyle(Paint.Style.STROKE);
			mRingPaint.setStrokeWidth(RING_WIDTH * context.getResources().getDisplayMetrics().density);
			mCenterPaint.setColor(color);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(mSize, mSize);
		}

		private float ringRadius() {
			// A stroke straddles its path, so half the stroke width comes off to keep the ring's
			// outer edge on the view edge. At density 2 that is 220 - 32 = 188.
			return mSize / 2f - mRingPaint.getStrokeWidth() / 2f;
		}

		private float centerRadius() {
			// This is one stroke width inside the ring's path: 188 - 64 = 124 at density 2. The
			// disc is drawn and hit-tested at half of this, 62.
			return ringRadius() - mRingPaint.getStrokeWidth();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.translate(mSize / 2f, mSize / 2f);
			float r = ringRadius();
			canvas.drawOval(new RectF(-r, -r, r, r), mRingPaint);
			canvas.drawCircle(0, 0, centerRadius() / 2f, mCenterPaint);
		}

		/**
		 * The colour at angle unit (0 to 1 around the ring) between the two neighbouring hues.
		 */
		private int colorAt(float unit) {
			if (unit <= 0)
				return mHues[0];
			// Both ends are answered here so that mHues[i + 1] below stays in range.
			if (unit >= 1)
				return mHues[mHues.length - 1];
			// Example: unit 0.25 gives p 1.5, i 1 and fraction 0.5. MAGENTA and BLUE then mix to
			// red 255 + round(-127.5) = 128, giving (128, 0, 255).
			float p = unit * (mHues.length - 1);
			int i = (int) p;
			p -= i;
			int c0 = mHues[i];
			int c1 = mHues[i + 1];
			return Color.argb(mix(Color.alpha(c0), Color.alpha(c1), p), mix(Color.red(c0), Color.red(c1), p),
					mix(Color.green(c0), Color.green(c1), p), mix(Color.blue(c0), Color.blue(c1), p));
		}

		private int mix(int s, int d, float p) {
			return s + Math.round(p * (d - s));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() - mSize / 2f;
			float y = event.getY() - mSize / 2f;
			// Uses the same radius as the drawn disc. Any point outside it, including the gap
			// inside the ring, picks a hue.
			boolean inCenter = Math.sqrt(x * x + y * y) <= centerRadius() / 2f;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (!inCenter) {
					// atan2 gives -pi to pi with y pointing down. Dividing by 2 pi and adding 1 to
					// negative values maps it to 0 to 1.
					float angle = (float) Math.atan2(y, x);
					float unit = (float) (angle / (2 * Math.PI));
					if (unit < 0)
						unit += 1;
					mCenterPaint.setColor(colorAt(unit));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (inCenter) {
					mListener.colorChanged(mCenterPaint.getColor());
					dismiss();
				}
				break;
			default:
				break;
			}
			// Returning true for every event keeps the move and up events of a gesture coming to
			// this view.
			return true;
		}
	}
}
