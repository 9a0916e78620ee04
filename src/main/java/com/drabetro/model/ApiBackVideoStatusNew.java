/*
 * Video upload reply holding an optional message and a video_uuid.
 */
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
     * A missing message leaves message null without affecting video_uuid. Any JSON failure is
     * swallowed, not thrown.
     */
    public ApiBackVideoStatusNew(JSONObject jsonObject) throws DataInvalidException {
        try {
            setMessage(jsonObject.optString("message", null));
            // getString throws when video_uuid is absent, leaving it null, but message is already
            // set because it is read first.
            setVideo_uuid(jsonObject.getString("video_uuid"));
        } catch (JSONException e) {

        }
    }
}
