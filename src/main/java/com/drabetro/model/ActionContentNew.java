/*
 * Activity list entry built on News from a JSON object plus the caller's content type, site id and
 * app name. The site id and app name come from parameters and are set before any key is read. Each
 * of published, endtime, isend and signed is read in its own try. A missing or mistyped key prints
 * a stack trace and leaves that field null, 0 or false, while the other keys are still read.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionContentNew extends News {

    private static final long serialVersionUID = 1L;
    private String published;
    private String appName;

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    private int signed;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    private boolean isEnd;

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    private long endtime;

    public ActionContentNew() {
        super();
    }

    public ActionContentNew(JSONObject jsonObject, String contentType, int siteId, String appName) throws DataInvalidException {
        super(jsonObject, contentType);
        try {
            setCataId(siteId);
            setAppName(appName);
            setPublished(jsonObject.getString("published"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            setEndtime(jsonObject.getLong("endtime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The JSON key is "isend", and it is stored through setEnd.
            setEnd(jsonObject.getBoolean("isend"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setSigned(jsonObject.getInt("signed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


}
