/*
 * Parses a list response of slideshow items into SlidePic objects, one per element of its data
 * array. The state flag is read first. Only when it is true is data read as text, reparsed as a
 * JSON array, and each element handed to the matching SlidePic constructor, online or offline. A
 * JSONException anywhere ends parsing silently, while a DataInvalidException from an item
 * propagates to the caller.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 列表中的幻灯片实体类
 */
public class SlidePicArray extends DrabetroItem
{
    private boolean state;
    /**
     * Stays 0 when state is false or data is empty; otherwise it holds the element count, which is
     * set before the items are built.
     */
    private int total;
    /**
     * Stays null unless every element parsed, because the list is stored only after the loop; a
     * JSONException midway keeps total set but drops the partial list.
     */
    private ArrayList<SlidePic> slidePic;
    private int catid;
    private String catName;

    public SlidePicArray() {

    }

    public SlidePicArray(JSONObject jObj, int cataId, String catName,
            String appName) throws DataInvalidException {

        super(jObj);
        try {
            this.setState(jObj.getBoolean("state"));
            this.setCatid(cataId);
            this.setCatName(catName);
            if (jObj.getBoolean("state")) {
                JSONArray jarry = new JSONArray(jObj.getString("data"));
                int total = jarry.length();
                if (total != 0) {
                    this.setTotal(total);
                    ArrayList<SlidePic> slidePicList = new ArrayList<SlidePic>();
                    for (int i = 0; i < total; i++) {
                        slidePicList.add(new SlidePic(jarry.getJSONObject(i),
                                cataId, catName, appName));
                    }
                    this.setSlidePic(slidePicList);
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * Offline variant in which each SlidePic maps its thumb under imagePath; unlike the other
     * constructor, it leaves catid and catName at 0 and null on the array itself.
     */
    public SlidePicArray(JSONObject jObj, String imagePath, int cataId,
            String appName) throws DataInvalidException {

        super(jObj);
        try {
            this.setState(jObj.getBoolean("state"));
            if (jObj.getBoolean("state")) {
                JSONArray jarry = new JSONArray(jObj.getString("data"));
                int total = jarry.length();
                if (total != 0) {
                    this.setTotal(total);
                    ArrayList<SlidePic> slidePicList = new ArrayList<SlidePic>();
                    for (int i = 0; i < total; i++) {
                        slidePicList.add(new SlidePic(jarry.getJSONObject(i),
                                imagePath, cataId, appName));
                    }
                    this.setSlidePic(slidePicList);
                }
            }
        } catch (JSONException e) {
        }

    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SlidePic> getSlidePic() {
        return slidePic;
    }

    public void setSlidePic(ArrayList<SlidePic> slidePic) {
        this.slidePic = slidePic;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * A list carries no image of its own, so the image accessors return null and the setter
     * ignores its argument.
     */
    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
    }
}
