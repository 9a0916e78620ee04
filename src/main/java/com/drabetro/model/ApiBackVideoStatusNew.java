package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBackVideoStatusNew {
    private String message;

    public ApiBackVideoStatusNew() {
        super();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVideo_uuid() {
        return video_uuid;
    }

    public void setVideo_uuid(String video_uuid) {
        this.video_uuid = video_uuid;
    }

    private String video_uuid;

    /**
     * message is read first, so a missing message also leaves video_uuid null. Any JSON failure is
     * swallowed, not thrown.
     */
    public ApiBackVideoStatusNew(JSONObject jsonObject) throws DataInvalidException {
        try {
            setMessage(jsonObject.getString("message"));
            setVideo_uuid(jsonObject.getString("video_uuid"));
        } catch (JSONException e) {

        }
    }
}
