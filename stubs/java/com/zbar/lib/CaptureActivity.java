// Stand-in for the ZBar camera scanner screen (a device). With no camera, it hands the text its starting
// intent carries (the "text" extra, or the intent's data) to ScannerResultActivity as the "text" extra,
// as a scan would; with no text it stays, showing that nothing was scanned.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("text");
		if (text == null)
			text = getIntent().getDataString();
		if (text != null) {
			startActivity(new Intent(this, ScannerResultActivity.class).putExtra("text", text));
			finish();
			return;
		}
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有相机，未扫描到内容");
		setContentView(tv);
	}
}
