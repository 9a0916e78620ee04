/*
 * Shows a blocking consent dialog when the privacy version stored on the device differs from the
 * one in DrabeTro.splashData, and otherwise calls the continue listener at once. The dialog pages
 * between two WebViews, the user agreement and the privacy policy, inside a ViewPager. Two tab
 * layouts switch pages, and every page change restyles those tabs. The agree button runs a
 * countdown before it is enabled. Tapping it dismisses the dialog, saves the new version and then
 * calls the listener, so the dialog does not come back until the server version changes again.
 */
package com.drabetro.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.tool.ShapeUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class DeclarationHelper {

    public static void showDeclarationDialog(Context mContext, View.OnClickListener contineListener) {
        String privacyVersion = Tool.getPrivacyVersion(mContext);
        //第一次安装、或者隐私政策变更后，显示隐私政策弹框
        if (DrabeTro.splashData.privacyVersion != null && !privacyVersion.equals(DrabeTro.splashData.privacyVersion)) {
            Dialog dialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_declaration_layout, null);
            dialog.setContentView(view);
            // With both cancel paths off, the back key and taps outside cannot close the dialog,
            // so the agree button is the only close path in this code.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            View declarationLayout = view.findViewById(R.id.declaration_layout);
            declarationLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(dp2px(mContext, 6), Color.WHITE));
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            // Index 0 is the user agreement and index 1 is the privacy policy. The tab click
            // handlers and onPageSelected depend on this order.
            List<WebView> webViews = new ArrayList<>();
            WebView webView = new WebView(mContext);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(DrabeTro.splashData.userUrl);
            webViews.add(webView);
            WebView webView1 = new WebView(mContext);
            webView1.getSettings().setDomStorageEnabled(true);
            webView1.getSettings().setJavaScriptEnabled(true);
            webView1.loadUrl(DrabeTro.splashData.privacyUrl);
            webViews.add(webView1);
            // Pages are the prebuilt WebViews themselves. instantiateItem adds one and returns it
            // as the page key, isViewFromObject matches by identity, and destroyItem only detaches
            // the view, so the list keeps the loaded page for reuse.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return webViews.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(webViews.get(position));
                    return webViews.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(webViews.get(position));
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });
            ViewGroup userLayout = view.findViewById(R.id.user_layout);
            ViewGroup privacyLayout = view.findViewById(R.id.privacy_layout);
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                }
            });
            privacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                }
            });
            // onPageSelected fires both for swipes and for setCurrentItem calls from the tab
            // clicks, so the tab styling follows either way of changing pages.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        setTabStyle(userLayout, true);
                        setTabStyle(privacyLayout, false);
                    } else {
                        setTabStyle(privacyLayout, true);
                        setTabStyle(userLayout, false);
                    }
                }

                // Expects child 0 of each tab to be a TextView and child 1 to be its indicator. A
                // selected tab gets dark text and a visible indicator, and an unselected one gets
                // grey text and a removed indicator.
                private void setTabStyle(ViewGroup group, boolean isSelect) {
                    ((TextView) group.getChildAt(0)).setTextColor(Color.parseColor(isSelect ? "#333333" : "#999999"));
                    group.getChildAt(1).setVisibility(isSelect ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            TextView btnAgree = view.findViewById(R.id.btn_agree);
            btnAgree.setText(mContext.getString(R.string.agree) + "（10s）");
            // The first run comes 1s after showing and writes "9s", then down to 1, one
            // per second. At about 10s count reaches 0 and the button is enabled.
            btnAgree.postDelayed(new Runnable() {
                int count = 9;

                @Override
                public void run() {
                    // The count == 0 branch does not repost, so the chain of callbacks stops once
                    // the button is enabled.
                    if (count == 0) {
                        btnAgree.setEnabled(true);
                        btnAgree.setTextColor(Color.parseColor("#2B78CE"));
                        btnAgree.setText(mContext.getString(R.string.agree));
                    } else {
                        // count-- is a post-decrement, so the label shows the current value before
                        // it drops. For example, with count at 9 the label shows "9s" and the next
                        // run sees 8.
                        btnAgree.setText(mContext.getString(R.string.agree) + "（" + (count--) + "s）");
                        btnAgree.postDelayed(this, 1000);
                        btnAgree.setTextColor(Color.parseColor("#6CAEE2"));
                    }
                }
            }, 1000);
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here: dismiss first, then save the server version so the next
                    // call finds the versions equal and skips the dialog, and then hand control to
                    // the caller.
                    dialog.dismiss();
                    Tool.setPrivacyVersion(mContext, DrabeTro.splashData.privacyVersion);
                    if (contineListener != null) contineListener.onClick(v);
                }
            });

            // After setContentView the root view has layout params from the dialog's content
            // container. -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = -1;
            lp.height = -2;
            view.setLayoutParams(lp);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams wl = dialogWindow.getAttributes();
            wl.gravity = Gravity.CENTER;
            wl.width = -1;
            // Full width and a fixed 450dp height, centred on the screen.
            wl.height = dp2px(mContext, 450);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent); //背景设透明
            dialog.show();
        } else {
            // When no dialog is shown the listener receives a null View, so listeners must not
            // dereference their argument.
            if (contineListener != null) contineListener.onClick(null);
        }
    }

    /**
     * applyDimension multiplies dp by the screen density and the cast truncates. For example, 6dp
     * at density 3.0 gives 18px, and at 1.5 gives 9px.
     */
    private static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
