/*
 * Fills a tool grid with AppsModel cells and handles taps on them. getView reuses cells through an
 * AppItem holder kept in the view tag. It shows a fixed drawable for the qrcode and favorite
 * entries and otherwise a remote or text icon, then sets a click listener. A tap opens the
 * favorites, scanner or weather screen for the matching url. Afterwards it dismisses the
 * WeatherPop given to the four-argument constructor, if there is one.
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

import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.android.tab.WeatherPop;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

public class HomeWeatherGridAdapter extends BaseAdapter {
    private ArrayList<AppsModel> appsModelList;
    private Activity activity;
    private WeatherPop weatherPop;


    /**
     * Without a popup, weatherPop stays null, so taps never dismiss anything. Night mode uses
     * rightfrag_app_item_second and day mode uses rightfrag_app_item_second1.
     */
    public HomeWeatherGridAdapter(ArrayList<AppsModel> appsModelList, Activity activity, boolean isNightMode) {
        this.appsModelList = appsModelList;
        this.activity = activity;
        weatherPop = null;
        if (isNightMode) {
            layoutid = R.layout.rightfrag_app_item_second;
        } else {
            layoutid = R.layout.rightfrag_app_item_second1;
        }
    }

    /**
     * Takes a popup to close after each tap; night mode here uses rightfrag_app_item_second0
     * instead.
     */
    public HomeWeatherGridAdapter(ArrayList<AppsModel> appsModelList, Activity activity, boolean isNightMode, WeatherPop weatherPop) {
        this.appsModelList = appsModelList;
        this.activity = activity;
        this.weatherPop = weatherPop;
        if (isNightMode) {
            layoutid = R.layout.rightfrag_app_item_second0;
        } else {
            layoutid = R.layout.rightfrag_app_item_second1;
        }
    }

    /**
     * Field initializers run before any constructor body even though this one is written below
     * them, so both constructors overwrite this default.
     */
    private int layoutid = R.layout.rightfrag_app_item_second;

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
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Wraps the position into the list range; for positions below getCount it is the position
        // itself.
        final AppsModel appsModel = appsModelList.get(position % appsModelList.size());

        // 复用问题
        AppItem typenewsItem = null;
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

        // 应用名字
        typenewsItem.mAppName.setText(appsModel.getName());
        // Both icons start hidden on every bind and only the branches below turn one back on, so a
        // recycled cell does not keep the previous item's icon.
        typenewsItem.mAppIcon.setVisibility(View.GONE);
        typenewsItem.ivAppIcon_tv.setVisibility(View.GONE);
        if ("app:qrcode".equals(appsModel.getUrl())) {
            // qrcode and favorite show only a fixed drawable as iv_image's background, with both
            // icon views left hidden.
            typenewsItem.iv_image.setBackgroundResource(R.drawable.weather_tool_erweima);
        } else if ("app:favorite".equals(appsModel.getUrl())) {
            typenewsItem.iv_image.setBackgroundResource(R.drawable.weather_tool_favorite);
        } else {
            // Clears any fixed drawable a recycled cell may still carry before choosing the remote
            // or text icon.
            typenewsItem.iv_image.setBackgroundResource(0);
            if (appsModel.getPicId() == 0) {
                typenewsItem.mAppIcon.setVisibility(View.VISIBLE);
                Tool.showBitmap(Tool.getImageLoader(), appsModel.getIconurl(), typenewsItem.mAppIcon, Tool.getOptions(R.drawable.select_no), false);
            } else {
                if ("app:favorite".equals(appsModel.getUrl())) {
                    setAppItemBg(typenewsItem, R.string.txicon_to_favorite);
                } else if ("app:search".equals(appsModel.getUrl())) {
                    setAppItemBg(typenewsItem, R.string.txicon_search);
                } else if ("app:message".equals(appsModel.getUrl())) {
                    setAppItemBg(typenewsItem, R.string.txicon_setting_message);
                } else {
                    // The picId itself is passed on as the resource id for the text icon.
                    setAppItemBg(typenewsItem, appsModel.getPicId());
                }
            }
        }
        typenewsItem.ivAppIcon_laytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isTab", false);
                intent.putExtra("titleName", appsModel.getName());
                // Only the favorite, qrcode and weather urls start a screen. Any other url starts
                // nothing but still dismisses the popup below.
                if ("app:favorite".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroFavNews.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if ("app:qrcode".equals(appsModel.getUrl())) {
                    if (Tool.checkCameraHardware(activity)) {
                        intent.setClass(activity, CaptureActivity.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else {
                        Tool.ShowToast(activity, activity.getString(R.string.msg_check_camera));
                    }
                } else if ("app:weather".equals(appsModel.getUrl())) {
                    intent.setClass(activity, DrabeTroWeatherActivity.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }

                // Runs after every tap, whatever the url. An exception from dismiss is printed and
                // swallowed, so the tap still completes.
                try {
                    if (!Tool.isObjectDataNull(weatherPop)) {
                        weatherPop.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    class AppItem {
        TextView ivAppIcon_tv;
        ImageView mAppIcon;
        TextView mAppName;
        ImageView iv_image;
        RelativeLayout ivAppIcon_laytou;
    }

    /**
     * Rounded rectangle filled with colorValue; a value Tool.isStringDataNull accepts leaves color
     * 0, which is transparent, and an unreadable color string makes Color.parseColor throw
     * IllegalArgumentException.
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

        typenewsItem.mAppIcon.setVisibility(View.GONE);
        typenewsItem.ivAppIcon_tv.setVisibility(View.VISIBLE);

        BgTool.setTextBgIcon(activity, typenewsItem.ivAppIcon_tv, stingId);

    }
}
