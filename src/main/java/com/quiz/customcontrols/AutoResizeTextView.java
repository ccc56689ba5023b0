/*
 * Shrinks the text size one pixel at a time, starting from the size the view had when built, until
 * the laid-out text fits the view's inner height or the size is no longer above 12 pixels. A size
 * change or a text change each starts a new fit.
 */
package com.quiz.customcontrols;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its height
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 12;
	private float mMaxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once, in pixels; every fit restarts from this size, so the text can grow back
		// when a shorter string follows a long one.
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		resizeText();
	}

	private void resizeText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0 || mMaxTextSize <= 0)
			return;

		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		while (size > MIN_TEXT_SIZE && new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true).getHeight() > height) {
			size--;
			paint.setTextSize(size);
		}
		// Applied as pixels, since both bounds are pixel sizes.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
