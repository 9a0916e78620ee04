/*
 * Shows the user agreement and the privacy policy as two web pages in a swipeable pager with two
 * tab headers, and lets the user accept or leave. Both WebViews are built once in initView and
 * kept in webViews, which the pager adapter hands out and onDestroy tears down. Tab clicks and
 * swipes both end in onPageSelected, which keeps the tab styling and the title in step. Agree
 * returns RESULT_OK after a ten-second countdown, back returns RESULT_CANCELED, and either
 * finishes the activity.
 */
package com.drabetro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.btgdt.R;
import com.drabetro.tool.BgTool;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroPrivacy extends DrabeTroAbscractActivity implements View.OnClickListener {

    /**
     * Index 0 is the user agreement and index 1 the privacy policy; the adapter, the tab clicks
     * and onDestroy all rely on this order.
     */
    private final List<WebView> webViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.back);
        BgTool.setTextBgIcon(this, back, R.string.txicon_goback_btn);
        back.setOnClickListener(this);
        BgTool.setTitleBg(this);
        final TextView title = (TextView) findViewById(R.id.title);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Each page starts loading at once, before the pager ever attaches it.
        WebView webViewUser = new WebView(this);
        webViewUser.getSettings().setDomStorageEnabled(true);
        webViewUser.getSettings().setJavaScriptEnabled(true);
        webViewUser.loadUrl(DrabeTro.splashData.userUrl);
        webViews.add(webViewUser);
        WebView webViewPrivacy = new WebView(this);
        webViewPrivacy.getSettings().setDomStorageEnabled(true);
        webViewPrivacy.getSettings().setJavaScriptEnabled(true);
        webViewPrivacy.loadUrl(DrabeTro.splashData.privacyUrl);
        webViews.add(webViewPrivacy);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return webViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the stored WebView itself rather than a new one, so a page that leaves
                // and comes back keeps its loaded content, and isViewFromObject can compare by
                // identity.
                container.addView(webViews.get(position));
                return webViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; the WebView stays in the list and is destroyed in
                // onDestroy.
                container.removeView(webViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        final ViewGroup userLayout = (ViewGroup) findViewById(R.id.user_layout);
        final ViewGroup privacyLayout = (ViewGroup) findViewById(R.id.privacy_layout);
        // Tab clicks only move the pager; the restyling happens in onPageSelected.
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setTabStyle(userLayout, true);
                    setTabStyle(privacyLayout, false);
                    title.setText(R.string.user_agreement);
                } else {
                    setTabStyle(privacyLayout, true);
                    setTabStyle(userLayout, false);
                    title.setText(R.string.privacy_policy);
                }
            }

            // Expects each tab layout to hold its label TextView at child 0 and an indicator at
            // child 1; the selected tab gets the darker text and a visible indicator.
            private void setTabStyle(ViewGroup layout, boolean select) {
                TextView text = (TextView) layout.getChildAt(0);
                text.setTextColor(Color.parseColor(select ? "#333333" : "#999999"));
                layout.getChildAt(1).setVisibility(select ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        final TextView btnAgree = (TextView) findViewById(R.id.btn_agree);
        String str = getString(R.string.agree) + "（10s）";
        btnAgree.setText(str);
        // Countdown trace: the first run comes after one second with count 9 and shows (9s), then
        // reposts itself. Later runs show 8s down to 1s. The run at ten seconds finds count 0 and
        // enables the button. count-- yields the value before decrementing, so the shown number
        // and the zero check line up.
        btnAgree.postDelayed(new Runnable() {
            int count = 9;

            @Override
            public void run() {
                if (count == 0) {
                    btnAgree.setEnabled(true);
                    btnAgree.setBackgroundColor(Color.parseColor("#2B78CE"));
                    btnAgree.setText(getString(R.string.agree));
                } else {
                    btnAgree.setText(getString(R.string.agree) + "（" + (count--) + "s）");
                    btnAgree.postDelayed(this, 1000);
                    btnAgree.setBackgroundColor(Color.parseColor("#6CAEE2"));
                }
            }
        }, 1000);
        // setEnabled(true) is called only when the countdown ends.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // The optional position extra picks the first page and defaults to 0. The page listener is
        // already attached, so moving to page 1 also restyles the tabs and the title.
        if (getIntent() != null) {
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Each WebView is removed from its parent before destroy(), as WebView expects. The list
        // is then cleared, so no destroyed view is reachable through it.
        for (WebView webView : webViews) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        webViews.clear();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
