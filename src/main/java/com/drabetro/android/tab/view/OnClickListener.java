package com.drabetro.android.tab.view;

import android.view.View;

/**
 * The click listener that TabItemGroup implements: Android's View.OnClickListener.
 */
public interface OnClickListener extends View.OnClickListener {
}
