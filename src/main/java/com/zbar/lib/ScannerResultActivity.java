/*
 * Shows the text decoded by a scan and lets the user act on it. onCreate fills the result view
 * from the launching intent's "text" extra and makes this activity the click listener for five
 * views. onClick then switches on the clicked view's id to rescan, close, dial the text, open it
 * as a link, or search for it. The dial, link and search actions read the text back from the shown
 * TextView rather than from the intent, so that view is the state shared between the two methods.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.btgdt.R;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

public class ScannerResultActivity extends Activity implements View.OnClickListener {

    private Activity activity;
    private TextView result_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result_layout);
        activity = this;
        BgTool.setTitleBg(activity);
        TextView sendbtn = (TextView)findViewById(R.id.send_btn);
        TextView cancelbtn = (TextView)findViewById(R.id.cancel_btn);
        BgTool.setTextBgIcon(activity,cancelbtn,R.string.txicon_goback_btn);
        BgTool.setTextBgIcon(activity,sendbtn,R.string.txicon_erweima_app);
        sendbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        TextView title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.ScanResult));

        result_text = (TextView) this.findViewById(R.id.scanner_result_text);
        Bundle bundle = this.getIntent().getExtras();
        // The caller must put the scanned text under the "text" key; it is kept in result_text for
        // later clicks.
        result_text.setText(bundle.getString("text"));

        this.findViewById(R.id.scanner_result_click_tel).setOnClickListener(this);
        this.findViewById(R.id.scanner_result_click_web).setOnClickListener(this);
        this.findViewById(R.id.scanner_result_click_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click starts with a fresh intent; some branches replace it and others fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opens a new capture screen and finishes this one, so repeated scans do not stack
            // result screens.
            case R.id.send_btn:
                intent.setClass(activity, CaptureActivity.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                activity.finish();
                break;
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.scanner_result_click_tel:
                try {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + result_text.getText()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.cant_call), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.scanner_result_click_web:
                String backData = result_text.getText().toString();
                System.out.println("backData"+backData);
                try {
                    // The cases are checked in order. Text containing the first fixed prefix
                    // launches a hard-coded external app's launcher activity. Text containing the
                    // second prefix is opened as a plain VIEW URI. Anything else goes to the
                    // in-app link screen only if Tool.checkUrl accepts it; otherwise the click
                    // does nothing.
                    if(backData.contains("http://weixin.qq.com/r/")){
                        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        startActivityForResult(intent, 0);
                    }else if(backData.contains("http://weibo.cn/qr/")){
                        Uri uri = Uri.parse(backData);
                        intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }else{
                        if (Tool.checkUrl(backData)) {
                            intent.putExtra("content", backData);
                            intent.setClass(activity, DrabeTroLinkErWeiMa.class);
                            activity.startActivity(intent);
                            activity.finish();
                            ActivityTool.setAcitiityAnimation(activity,1);
                        }
                    }

                } catch (Exception e) {
                    // If any branch above throws, the text is retried as a generic VIEW URI.
                    Uri uri = Uri.parse(backData);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            case R.id.scanner_result_click_search:
                try {
                    Intent it = new Intent();
                    it.setAction("android.intent.action.VIEW");
                    // Encoding stops spaces, & and # in the text from breaking the query; for
                    // example, "a b" becomes "a%20b".
                    String data = Uri.encode(result_text.getText().toString());
                    it.setData(Uri.parse("http://www.baidu.com/s?wd=" + data));
                    startActivity(it);
                } catch (Exception ex) {
                    Toast.makeText(this, "无法打开", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
