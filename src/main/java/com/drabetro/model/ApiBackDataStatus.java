/*
 * API reply carrying a boolean state flag and an optional message, built on DrabetroItem.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBackDataStatus extends DrabetroItem{
    private boolean Status;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    private String Message;

    public ApiBackDataStatus(){
        super();
    }



    /**
     * message is read before state. A missing message leaves Message null and "state" is still
     * read.
     */
    public ApiBackDataStatus(JSONObject jsonObject) throws DataInvalidException{
        super(jsonObject);
        try {
            setMessage(jsonObject.optString("message", null));
            // A missing or non-boolean state is caught and leaves Status false, which reads the
            // same as a failed reply.
            setStatus(jsonObject.getBoolean("state"));
        }catch (JSONException e){

        }
    }



    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {

    }

    /**
     * checkValid always returns false, and the image path and user face are unused.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
