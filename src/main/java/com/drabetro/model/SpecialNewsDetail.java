/*
 * Extends a special-topic entry with its detail page: share URL, header image, comment text and a
 * list of SpecialColumnNews columns. super fills the base fields first, then shareurl is read in
 * its own try so that its absence does not stop the rest. The offline constructor rewrites image
 * and thumb into paths under the OfflineDataInfo image directory and passes that info to each
 * column. Parsing failures after shareurl are swallowed and leave the later fields unset.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Desc 专题栏目中的每一个内容的详细内容
 */
public class SpecialNewsDetail extends SpecialNews
{
    private String comments;
    private String image;
    /**
     * Null when data is empty or when any column or key fails; an empty array throws
     * ListAreEmptyException into the catch.
     */
    private ArrayList<SpecialColumnNews> specialColumnNews;
    private String shareurl;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public ArrayList<SpecialColumnNews> getSpecialColumnNews() {
        return specialColumnNews;
    }

    public void setSpecialColumnNews(
            ArrayList<SpecialColumnNews> specialColumnNews) {
        this.specialColumnNews = specialColumnNews;
    }

    
    public SpecialNewsDetail() {

    }

    public SpecialNewsDetail(JSONObject jObj) throws DataInvalidException {
        super(jObj);
        try {
            // Separate try: a missing shareurl only prints a stack trace, and the return runs only
            // if printing itself throws.
            this.setShareurl(jObj.getString("shareurl"));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                return;
            }
        }
        try {
            // image is set only when Tool.isStringDataNull rejects it; otherwise it stays null.
            if (!Tool.isStringDataNull(jObj.getString("image")))
                this.setImage(jObj.getString("image"));

            this.setComments(jObj.getString("comments"));
            // Here data is read directly as a JSON array, unlike SpecialColumnNews, which reparses
            // its data from text.
            JSONArray array = jObj.getJSONArray("data");
            int size = array.length();
            if (size == 0) {
                throw new ListAreEmptyException();
            }
            if (size != 0) {
                ArrayList<SpecialColumnNews> list = new ArrayList<SpecialColumnNews>();
                for (int i = 0; i < size; i++) {
                    list.add(new SpecialColumnNews(array.getJSONObject(i)));
                }
                this.setSpecialColumnNews(list);
            }
        } catch (Exception e) {
        }
    }

    public SpecialNewsDetail(JSONObject jObj,
            OfflineDataInfo mOffLineDataInfoShare) throws DataInvalidException {
        super(jObj);
        try {
            this.setShareurl(jObj.getString("shareurl"));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                return;
            }
        }
        try {
            // 离线数据：图片地址映射到本地图片目录，失败时保留原地址
            String imageString = jObj.getString("image");
            try {
                if (Tool.isStringDataNull(imageString)) {
                    this.setImage("offline");
                } else {
                    // Same mapping as for the thumb: x//y/z.jpg becomes imagePath/y/z.jpg. If the
                    // split has no second part or mOffLineDataInfoShare is null, the catch falls
                    // back to the original string.
                    String[] split = imageString.split("//");
                    this.setImage(mOffLineDataInfoShare.getImagePath()+ "/"+split[1]);
                }

            } catch (Exception e) {
                if (!Tool.isStringDataNull(imageString))
                    this.setImage(imageString);
            }

            // A missing image or thumb key throws JSONException to the outer catch, which skips
            // comments and the column list.
            imageString = jObj.getString("thumb");

            try {
                if (Tool.isStringDataNull(imageString)) {
                    this.setThumb("offline");
                } else {
                    String[] split = imageString.split("//");
                    // Overwrites the thumb read by the super constructor and records the same path
                    // as localImagePath.
                    this.setThumb(mOffLineDataInfoShare.getImagePath()+"/"+split[1]);
                    this.setLocalImagePath(mOffLineDataInfoShare.getImagePath()+"/"+split[1]);
                }
             
            } catch (Exception e) {
                if (!Tool.isStringDataNull(imageString))
                    this.setThumb(imageString);
            }
   
            this.setComments(jObj.getString("comments"));
            JSONArray array = jObj.getJSONArray("data");
            int size = array.length();
            if (size == 0) {
                throw new ListAreEmptyException();
            }
            if (size != 0) {
                ArrayList<SpecialColumnNews> list = new ArrayList<SpecialColumnNews>();
                for (int i = 0; i < size; i++) {
                    list.add(new SpecialColumnNews(array.getJSONObject(i),
                            mOffLineDataInfoShare));
                }
                this.setSpecialColumnNews(list);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the detail image instead of the thumb, so the result can be null when no image was
     * set.
     */
    @Override
    public String getUserface() {
        return this.getImage();
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

}
