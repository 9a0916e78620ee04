/*
 * Draws each laid-out line itself, spacing characters evenly across the content width;
 * paragraph-ending lines and lines under two characters are drawn as they are, and before a layout
 * exists the normal drawing runs.
 */
package com.drabetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose lines are justified: every line but a paragraph's last is spread, character by
 * character, to the full width (Chinese text has no spaces to stretch).
 */
public class AlignTextView extends TextView {

	public AlignTextView(Context context) {
		super(context);
	}

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Text is drawn here instead of by super.onDraw, so the paint needs the current colour and
		// state set by hand.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		float width = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
		int count = layout.getLineCount();
		for (int i = 0; i < count; i++) {
			String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
			// Checked before the newline is stripped, since afterwards the paragraph end can no
			// longer be seen.
			boolean paragraphEnd = i == count - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			float x = getTotalPaddingLeft();
			float y = getTotalPaddingTop() + layout.getLineBaseline(i);
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, x, y, paint);
				continue;
			}
			// Spare width is shared among the gaps between characters: width 300, text measuring
			// 240 over 7 characters gives 60 / 6 = 10 per gap.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			for (int c = 0; c < line.length(); c++) {
				String ch = line.substring(c, c + 1);
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
