package com.drabetro.cmsview.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 內容特殊标签的textview
 */
public class NewsTextView extends TextView {
	private String strContent;
	/**
	 * 是否需要在绘制时调整内容
	 */
	private boolean isChangeContent;
	private boolean isLeft;
	/**
	 * 占用图片的大小
	 */
	private int bitmapSize;

	public NewsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsTextView(Context context) {
		super(context);
	}

	/**
	 * 设置内容
	 *
	 * @param content 正常文本
	 */
	public void setContent(String content) {
		// Clearing the flag stops a pending tag adjustment from an earlier call being applied to
		// this text.
		strContent = toSBC(content);
		bitmapSize = 0;
		isChangeContent = false;
		setText(content);
	}

	/**
	 * 设置内容
	 *
	 * @param content 正常文本
	 * @param isLeft  图片是否在左边
	 */
	public void setContent(String content, boolean isLeft, int drawable) {
		strContent = toSBC(content);
		setText(content);
		this.isLeft = isLeft;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
		float size = bitmap.getWidth() / getTextSize();
		// Tag width in character cells, rounded up. For example, a 60px image at 40px text gives
		// 1.5, stored as 2. A zero-width image gives 0.
		bitmapSize = (int) (size == 0 ? size : size + 1);
		isChangeContent = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isChangeContent && strContent != null) {
			// The flag is cleared before setText, because setText redraws and would otherwise pad
			// the text again.
			isChangeContent = false;
			// 用全角空格为图片留出位置：插在第一行之后，或截断到两行减去图片宽度
			String tmp = "";
			for (int i = 0; i < bitmapSize; i++) {
				tmp += " ";
			}
			tmp = toSBC(tmp);
			// For example, 720px at 40px text gives 18 per line. On the right side that gives
			// lastCount = 18*2-2 = 34.
			int maxCount = (int) (getWidth() / getTextSize());
			if (isLeft) {
				if (strContent.length() > maxCount) {
					strContent = strContent.substring(0, maxCount) + tmp + strContent.substring(maxCount, strContent.length());
				}
			} else {
				int lastCount = maxCount * 2 - bitmapSize;
				if (strContent.length() > lastCount - 1) {
					strContent = strContent.substring(0, lastCount);
				}
			}
			setText(strContent);
		}
	}

	private String toSBC(String input) {
		if (input != null) {
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ') {
					c[i] = '　';
				} else if (c[i] < '\177' && c[i] > ' ') {
					// Shifts printable ASCII to its full-width form, so 'A' (0x41) becomes 'Ａ'
					// (0xFF21). Space becomes the ideographic space.
					c[i] = (char) (c[i] + 'ﻠ');
				}
			}
			return new String(c);
		} else {
			return null;
		}
	}
}
