/*
 * Sign-up form definition: a content id, a model id, a title and a list of field definitions
 * parsed into ActionSignUpField. contentid, modelid, title and fields are read in that order
 * inside one try, so the first missing or mistyped key silently stops every later read. An empty
 * fields array leaves the list null, not an empty list.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSignUpContent extends DrabetroItem {

    private int contentid;
    private int modelid;
    private String title;
    private ArrayList<ActionSignUpField> actionSignUpField;

    public ActionSignUpContent() {
        super();
    }


    public ActionSignUpContent(JSONObject jsonObject) throws DataInvalidException {
        super(jsonObject);
        try {
            setContentid(jsonObject.getInt("contentid"));
            setModelid(jsonObject.getInt("modelid"));
            setTitle(jsonObject.getString("title"));
            JSONArray jsonArray = jsonObject.getJSONArray("fields");
            final int length = jsonArray.length();
            // With zero entries the setter is never called, so callers must handle a null field
            // list.
            if (length != 0) {
                ArrayList<ActionSignUpField> actionSignUpFields = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // A JSONException from a single entry skips only that entry.
                    try {
                        ActionSignUpField actionSignUpField1 = new ActionSignUpField(jsonArray.getJSONObject(i));
                        actionSignUpFields.add(actionSignUpField1);
                    } catch (JSONException e) {
                        // malformed entry is skipped; the remaining entries are kept
                    }
                }
                setActionSignUpField(actionSignUpFields);
            }
        } catch (JSONException e) {

        }

    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public int getModelid() {
        return modelid;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ActionSignUpField> getActionSignUpField() {
        return actionSignUpField;
    }

    public void setActionSignUpField(ArrayList<ActionSignUpField> actionSignUpField) {
        this.actionSignUpField = actionSignUpField;
    }

    /**
     * The DrabetroItem overrides carry no data here. There is no image path or user face, and
     * checkValid always returns false.
     */
    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {

    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
