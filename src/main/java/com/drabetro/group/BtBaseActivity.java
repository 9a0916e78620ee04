/*
 * Base activity that gives subclasses one progress dialog and a long toast helper. showPD builds a
 * fresh dialog on each call and overwrites the pd reference, so a dialog still showing from an
 * earlier call can no longer be closed through dismissPD.
 */
package com.drabetro.group;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class BtBaseActivity extends Activity {
	protected BluetoothAdapter btAdapter;
	protected ProgressDialog pd;

	/** 对话框相关 */
	protected Dialog shuakadialog;
	protected Dialog kamidialog;
	protected View typedialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void showPD(String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
		pd = new ProgressDialog(this);
		pd.setMessage(message);
		pd.setCancelable(cancelable);
		pd.setOnCancelListener(listener);
		pd.show();
	}

	protected void dismissPD() {
		// pd is cleared only after a visible dialog is dismissed; a dialog that is not showing
		// stays referenced.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
 

}
