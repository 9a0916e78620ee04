/*
 * Video upload reply holding a state flag and an id read from the nested "data" object.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBackVideoStatus {
    private boolean Status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public ApiBackVideoStatus() {
        super();
    }

    public ApiBackVideoStatus(JSONObject jsonObject) throws DataInvalidException {
        try {
            // State is read first, so a missing state leaves Status false and also skips the id
            // read, leaving id null.
            setStatus(jsonObject.getBoolean("state"));
            setId(jsonObject.getJSONObject("data").getString("id"));
        } catch (JSONException e) {

        }
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
