/*
 * One sign-up form field: a name, a label text, a type, a need flag, and optional constraints
 * (rule, limit, sizelimit, fileext, optionid) plus a list of choice options. name, text, type and
 * need are read in order inside an outer try, so a failure there silently skips everything after
 * it, including every optional key. Each optional key has its own try that swallows any exception,
 * so missing optional keys only leave their field null or 0.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSignUpField extends DrabetroItem {

    private String name;
    private String text;
    private String type;
    private int need;
    private String rule;
    private int limit;
    private int sizelimit;
    private String fileext;
    private int optionid;
    private ArrayList<FiledsOption> filedsOptions;

    public ActionSignUpField() {
        super();
    }


    public ActionSignUpField(JSONObject jsonObject) throws DataInvalidException {
        super(jsonObject);
        try {
            setName(jsonObject.getString("name"));
            setText(jsonObject.getString("text"));
            setType(jsonObject.getString("type"));
            setNeed(jsonObject.getInt("need"));
            // An absent optionid, limit or sizelimit leaves 0, and an absent rule or fileext
            // leaves null, because each failure is caught right here.
            try {
                setOptionid(jsonObject.getInt("optionid"));
            } catch (Exception e) {

            }
            try {
                setRule(jsonObject.getString("rule"));
            } catch (Exception e) {

            }
            try {
                setLimit(jsonObject.getInt("limit"));
            } catch (Exception e) {

            }
            try {
                setSizelimit(jsonObject.getInt("sizelimit"));
            } catch (Exception e) {

            }
            try {
                setFileext(jsonObject.getString("fileext"));
            } catch (Exception e) {

            }
            // A bad entry aborts the loop before setFiledsOptions, so the whole options list is
            // dropped, not just that entry. An empty array also leaves the list null.
            try {
                JSONArray jsonArray1 = jsonObject.getJSONArray("options");
                int length1 = jsonArray1.length();
                if (length1 != 0) {
                    ArrayList<FiledsOption> arrayList1 = new ArrayList<>();
                    for (int j = 0; j < length1; j++) {
                        FiledsOption filedsOption = new FiledsOption(jsonArray1.getJSONObject(j));
                        arrayList1.add(filedsOption);
                    }
                    setFiledsOptions(arrayList1);
                }
            } catch (Exception e) {

            }
        } catch (JSONException e) {

        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNeed() {
        return need;
    }

    public void setNeed(int need) {
        this.need = need;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSizelimit() {
        return sizelimit;
    }

    public void setSizelimit(int sizelimit) {
        this.sizelimit = sizelimit;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public ArrayList<FiledsOption> getFiledsOptions() {
        return filedsOptions;
    }

    public void setFiledsOptions(ArrayList<FiledsOption> filedsOptions) {
        this.filedsOptions = filedsOptions;
    }

    public int getOptionid() {
        return optionid;
    }

    public void setOptionid(int optionid) {
        this.optionid = optionid;
    }

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {

    }

    /**
     * checkValid always returns false, and the image path and user face are always null for a
     * field.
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
