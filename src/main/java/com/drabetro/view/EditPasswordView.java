/*
 * EditText that masks its input as dots in both constructors by installing the platform's password
 * transformation method.
 */
package com.drabetro.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field: what is typed shows as dots.
 */
public class EditPasswordView extends EditText {

	public EditPasswordView(Context context) {
		super(context);
		// Only the display is masked; getText still returns the typed characters.
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public EditPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
}
