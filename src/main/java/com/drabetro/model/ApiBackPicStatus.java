/*
 * Image upload reply: a boolean state plus aid, filename, thumb and url read from the nested
 * "data" object. All five reads share one try, in the order state, aid, filename, thumb, url, so
 * the first failure silently leaves every later field at its default.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBackPicStatus extends DrabetroItem{
    private boolean Status;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    private int aid;
    private String filename;
    private String url;
    private String thumb;

    public ApiBackPicStatus(){
        super();
    }

    public ApiBackPicStatus(JSONObject jsonObject) throws DataInvalidException {
        super(jsonObject);
        try {
            setStatus(jsonObject.getBoolean("state"));
            // Example: if "data" lacks "thumb", then state, aid and filename are kept, while thumb
            // and url stay null.
            setAid(jsonObject.getJSONObject("data").getInt("aid"));
            setFilename(jsonObject.getJSONObject("data").getString("filename"));
            setThumb(jsonObject.getJSONObject("data").getString("thumb"));
            setUrl(jsonObject.getJSONObject("data").getString("url"));
        }catch (JSONException e){

        }
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {

    }

    /**
     * checkValid always returns false, and there is no image path or user face.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
