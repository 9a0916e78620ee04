/*
 * Binds a list of AppsModel entries to grid cells and turns a tap on a cell into navigation.
 * getView inflates a day or night cell layout once and keeps its child views in an AppItem holder
 * stored as the view tag. On every bind it sets the name, chooses between a remote image icon and
 * a text icon from the url and picId, and attaches a click listener. The listener matches the url
 * against fixed "app:" keys to start an in-app screen, opens http or https links in a link screen,
 * and shows a notice dialog for anything else.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroMessage;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppsModel;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

public class HomeFindGridAdapter extends BaseAdapter {
    private ArrayList<AppsModel> appsModelList;
    private Activity activity;
    /**
     * Default cell layout; each constructor replaces it, so this initial value is never the one
     * used.
     */
    private int layoutid = R.layout.rightfrag_app_item_second;

    /**
     * isNightMode picks the cell layout: true keeps rightfrag_app_item_second, and false switches
     * to rightfrag_app_item_second1. The list is held by reference, so later changes to it show up
     * in the next getCount and getView calls.
     */
    public HomeFindGridAdapter(ArrayList<AppsModel> appsModelList, Activity activity, boolean isNightMode) {
        this.appsModelList = appsModelList;
        this.activity = activity;
        if (isNightMode) {
            layoutid = R.layout.rightfrag_app_item_second;
        } else {
            layoutid = R.layout.rightfrag_app_item_second1;
        }
    }

    @Override
    public int getCount() {
        return appsModelList.size();
    }

    @Override
    public AppsModel getItem(int position) {
        return appsModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Wraps the position into the list range; for any position below getCount the index is the
        // position itself, e.g. 3 % 8 = 3.
        final AppsModel appsModel = appsModelList.get(position % appsModelList.size());

        // 复用问题
        AppItem typenewsItem = null;
        // A new cell is inflated with no parent and its child views are looked up once. A recycled
        // cell reuses the holder from its tag, so every setter below must reset whatever a
        // previous item changed.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutid, null);
            typenewsItem = new AppItem();
            typenewsItem.ivAppIcon_laytou = convertView.findViewById(R.id.ivAppIcon_laytou);
            typenewsItem.mAppIcon = convertView.findViewById(R.id.ivAppIcon);
            typenewsItem.mAppName = convertView.findViewById(R.id.tvAppName);
            typenewsItem.ivAppIcon_tv = convertView.findViewById(R.id.ivAppIcon_tv);
            typenewsItem.iv_image = convertView.findViewById(R.id.iv_image);
            convertView.setTag(typenewsItem);
        } else {
            typenewsItem = (AppItem) convertView.getTag();
        }
        // Runs on each bind, recycled cells included.
        BgTool.setViewBg(activity, typenewsItem.iv_image);

        // 应用名字
        typenewsItem.mAppName.setText(appsModel.getName());
        typenewsItem.mAppIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each branch sets the visibility of both mAppIcon and ivAppIcon_tv, either here or in
        // setAppItemBg. Because of that, a recycled cell never keeps the previous item's icon
        // mode.
        if ("app:weather".equals(appsModel.getUrl())) {
            typenewsItem.mAppIcon.setVisibility(View.GONE);
            typenewsItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
            // The weather cell always uses the text icon: picId is mapped through
            // BgTool.getWeatherIdFromWeatherIcon and drawn with the white color resource.
            BgTool.setTextBgIconColor(activity, typenewsItem.ivAppIcon_tv, BgTool.getWeatherIdFromWeatherIcon(appsModel.getPicId()), R.color.white);
        } else {
            // For other urls, a picId of 0 means the icon comes from iconurl through the image
            // loader, with select_no as the placeholder. Any non-zero picId switches to a text
            // icon whose string is chosen by url.
            if (appsModel.getPicId() == 0) {
                typenewsItem.mAppIcon.setVisibility(View.VISIBLE);
                typenewsItem.ivAppIcon_tv.setVisibility(View.GONE);
                Tool.showBitmap(Tool.getImageLoader(), appsModel.getIconurl(), typenewsItem.mAppIcon, Tool.getOptions(R.drawable.select_no), false);
            } else {
                if ("app:favorite".equals(appsModel.getUrl())) {
                    setAppItemBg(typenewsItem, R.string.txicon_to_favorite);
                } else if ("app:search".equals(appsModel.getUrl())) {
                    setAppItemBg(typenewsItem, R.string.txicon_search);
                } else if ("app:message".equals(appsModel.getUrl())) {
                    setAppItemBg(typenewsItem, R.string.txicon_setting_message);
                } else {
                    // Urls without a fixed text icon get their string resource from
                    // BgTool.getIdFromUrl.
                    setAppItemBg(typenewsItem, BgTool.getIdFromUrl(appsModel.getUrl()));
                }
            }
        }

        // The listener is replaced on every bind so that it captures this position's appsModel;
        // keeping a recycled cell's old listener would open the previous item.
        typenewsItem.ivAppIcon_laytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every destination receives isTab=false and the item name as titleName. The
                // picture, special, video, vote, activity and survey screens also get their url
                // key as type.
                Intent intent = new Intent();
                intent.putExtra("isTab", false);
                intent.putExtra("titleName", appsModel.getName());
                if ("app:baoliao".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroBaoLiaoNew.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:weather".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroWeatherActivity.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:favorite".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroFavNews.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:search".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroSearchNews.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:message".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroMessage.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:picture".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroHomePic.class);
                    intent.putExtra("type", "app:picture");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:special".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroHomeSpecial.class);
                    intent.putExtra("type", "app:special");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:live".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroLives.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:video".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroHomeVideo.class);
                    intent.putExtra("type", "app:video");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:qrcode".equals(appsModel.getUrl())) {
                    // The scanner opens only when Tool.checkCameraHardware reports a camera;
                    // otherwise a toast shows the msg_check_camera text instead.
                    if (Tool.checkCameraHardware(activity)) {
                        intent.setClass(activity, CaptureActivity.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else {
                        Tool.ShowToast(activity, activity.getString(R.string.msg_check_camera));
                    }
                } else if ("app:vote".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroHomeVote.class);
                    intent.putExtra("type", "app:vote");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:activity".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroHomeAction.class);
                    intent.putExtra("type", "app:activity");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:survey".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroHomeSurvey.class);
                    intent.putExtra("type", "app:survey");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:weibo".equals(appsModel.getUrl())) {
                    // Weibo opens only when the splash data has weiboEnabled equal to 1 and a
                    // weiboPlatform that Tool.isStringDataNull rejects. If either check fails, the
                    // WeiboNotCanUse dialog is shown instead.
                    SplashData data = Tool.fetchSplashData(activity);
                    if (data.getWeiboEnabled() == 1 && !Tool.isStringDataNull(data.getWeiboPlatform())) {
                        intent.setClass(activity, DrabeTroWeibo.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else {
                        Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), activity.getString(R.string.WeiboNotCanUse));
                    }
                } else if (appsModel.getUrl().contains("http://") || appsModel.getUrl().contains("https://")) {
                    intent.putExtra("content", appsModel.getUrl());
                    intent.setClass(activity, DrabeTroLinkErWeiMa.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {
                    // Urls that match no key and contain no web scheme only show the NotCanUse
                    // dialog.
                    Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), activity.getString(R.string.NotCanUse));
                }
            }
        });
        return convertView;
    }

    /**
     * View holder stored as the cell's tag; its fields are filled once at inflation and read on
     * every later bind.
     */
    class AppItem {
        TextView ivAppIcon_tv;
        ImageView mAppIcon;
        TextView mAppName;
        ImageView iv_image;
        RelativeLayout ivAppIcon_laytou;
    }

    /**
     * Builds a rounded rectangle filled with colorValue, for example "#FF3366". When
     * Tool.isStringDataNull accepts the value, the color stays 0, which is fully transparent. Text
     * that Color.parseColor cannot read makes it throw IllegalArgumentException. The corner radius
     * is the DIMEN_8PX dimension, already converted to pixels by getDimension.
     */
    public static GradientDrawable getMenuColorBg(Context context, String colorValue) {
        int color = 0;
        if (!Tool.isStringDataNull(colorValue)) {
            color = Color.parseColor(colorValue);
        }

        GradientDrawable myGrad = new GradientDrawable();
        float radius = context.getResources().getDimension(R.dimen.DIMEN_8PX);
        myGrad.setCornerRadius(radius);
        myGrad.setColor(color); // 填充颜色
        return myGrad;
    }

    // 设置图标和背景
    private void setAppItemBg(AppItem typenewsItem, int stingId) {
        // Switches the cell to its text icon: the image icon is hidden, the text view is shown,
        // and stingId is handed to BgTool.setTextBgIcon for ivAppIcon_tv.
        typenewsItem.mAppIcon.setVisibility(View.GONE);
        typenewsItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(activity, typenewsItem.ivAppIcon_tv, stingId);
    }
}
