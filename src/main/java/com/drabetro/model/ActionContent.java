/*
 * Activity model built from one JSON object on top of News. It adds a time range, a sign-up
 * window, an address, an optional location, sign-up totals, and limits on gender and headcount.
 * Most keys use opt* reads, so an absent key falls back to null or 0 instead of failing. Two
 * display helpers turn the gender code and the person limit into Chinese labels.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

public class ActionContent extends News {

    private String published;
    private String shareurl;
    private String address;
    private long starttime;
    private long endtime;
    private long signstart;
    private long signend;
    private int total;
    private int allowcomment;
    private int topicid;
    /**
     * Both coordinates stay 0.0 when absent, so hasLatOrLng is the way to tell a real location
     * from a missing one.
     */
    private double point_lat;
    private double point_lng;
    private boolean hasLatOrLng;
    private String content;
    private String type;
    private int gender;
    private int maxpersons;

    public ActionContent() {
        super();
    }


    /**
     * Each key is read on its own, so a missing or mistyped one leaves only its own field null or
     * 0.
     */
    public ActionContent(JSONObject jsonObject) throws DataInvalidException {
        super(jsonObject);
        setPublished(jsonObject.optString("published", null));
        setShareurl(jsonObject.optString("shareurl", null));
        setAddress(jsonObject.optString("address", null));
        // optLong returns 0 for a missing or non-numeric key, so 0 here means the value is absent,
        // not a real time.
        setStarttime(jsonObject.optLong("starttime"));
        setEndtime(jsonObject.optLong("endtime"));
        setSignstart(jsonObject.optLong("signstart"));
        setSignend(jsonObject.optLong("signend"));
        // Each coordinate has its own try. The flag ends true when either point_lat or
        // point_lng parses.
        try {
            setPoint_lat(jsonObject.getDouble("point_lat"));
            setHasLatOrLng(true);
        } catch (Exception exceptionOne) {
            // A failed latitude resets the flag to false, which also clears any value left by an
            // earlier parse.
            setHasLatOrLng(false);
        }
        try {
            setPoint_lng(jsonObject.getDouble("point_lng"));
            setHasLatOrLng(true);
        } catch (Exception exceptionOne) {
            // Keeps whatever the latitude step set. For example, if lat is present and lng is
            // missing, the flag stays true and point_lng stays 0.0.
            setHasLatOrLng(isHasLatOrLng());
        }
        setAllowcomment(jsonObject.optInt("allowcomment"));
        // The JSON key is "signed", but it is stored in total, so getTotal returns the signed-up
        // count.
        setTotal(jsonObject.optInt("signed"));
        setTopicid(jsonObject.optInt("topicid"));
        setType(jsonObject.optString("type", null));
        setContent(jsonObject.optString("content", null));
        setMaxpersons(jsonObject.optInt("maxpersons"));
        setGender(jsonObject.optInt("gender"));

    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getAllowcomment() {
        return allowcomment;
    }

    public void setAllowcomment(int allowcomment) {
        this.allowcomment = allowcomment;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public long getSignstart() {
        return signstart;
    }

    public void setSignstart(long signstart) {
        this.signstart = signstart;
    }

    public long getSignend() {
        return signend;
    }

    public void setSignend(long signend) {
        this.signend = signend;
    }

    public double getPoint_lat() {
        return point_lat;
    }

    public void setPoint_lat(double point_lat) {
        this.point_lat = point_lat;
    }

    public double getPoint_lng() {
        return point_lng;
    }

    public void setPoint_lng(double point_lng) {
        this.point_lng = point_lng;
    }

    public boolean isHasLatOrLng() {
        return hasLatOrLng;
    }

    public void setHasLatOrLng(boolean hasLatOrLng) {
        this.hasLatOrLng = hasLatOrLng;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMaxpersons() {
        return maxpersons;
    }

    public void setMaxpersons(int maxpersons) {
        this.maxpersons = maxpersons;
    }

    /**
     * Maps 0 to unrestricted, 1 to male only and 2 to female only. Any other code returns an empty
     * string.
     */
    public String getGenderString() {
        String string = "";
        switch (getGender()) {
            case 0:
                string = "不限";
                break;
            case 1:
                string = "限 男性";
                break;
            case 2:
                string = "限 女性";
                break;
        }
        return string;
    }

    /**
     * 0 means no limit. Otherwise the number gets a persons suffix, so 30 becomes "30 人".
     */
    public String getMaxJoin() {
        return getMaxpersons() == 0 ? "不限" : getMaxpersons() + " 人";
    }
}
