/*
 * Holds one entry of a special topic, filling contentid, title, thumb, description and sorttime
 * from JSON and fixing appName to "app:special". The second constructor also records the category
 * index and the last refresh time before reading the JSON. A missing key silently stops the
 * remaining reads.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 专题栏目中的每一个内容
 */
public class SpecialNews extends DrabeTroItemBase implements Serializable
{

    private String sorttime;
    private String appName;
    /**
     * Not set by these constructors; the offline constructor of SpecialNewsDetail fills it with
     * the mapped thumb path.
     */
    private String localImagePath;

    public SpecialNews() {

    }

    public SpecialNews(JSONObject jObj) throws DataInvalidException {
        super(jObj);
        try {
            this.setAppName("app:special");
            this.setContentid(jObj.getInt("contentid"));
            this.setTitle(jObj.getString("title"));
            this.setThumb(jObj.getString("thumb"));
            this.setDescription(jObj.getString("description"));
            this.setSorttime(jObj.getString("sorttime"));
        } catch (JSONException e) {
        }
    }

    public SpecialNews(JSONObject jObj, String lastTime, int subIndex)
            throws DataInvalidException {
        super(jObj);
        try {
            // subIndex is stored as the category id; these values come from the caller, so they
            // are set even if the JSON lacks every key.
            this.setCataId(subIndex);
            this.setAppName("app:special");
            this.setLastRefreshTime(lastTime);
            this.setContentid(jObj.getInt("contentid"));
            this.setTitle(jObj.getString("title"));
            this.setThumb(jObj.getString("thumb"));
            this.setDescription(jObj.getString("description"));
            this.setSorttime(jObj.getString("sorttime"));
        } catch (JSONException e) {
        }
    }

    public String getSorttime() {
        return sorttime;
    }

    public void setSorttime(String sorttime) {
        this.sorttime = sorttime;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Shows the thumb; SpecialNewsDetail overrides this to show its image instead.
     */
    @Override
    public String getUserface() {
        return this.getThumb();
    }

    @Override
    public String getLocalImagePath() {
        return localImagePath;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
