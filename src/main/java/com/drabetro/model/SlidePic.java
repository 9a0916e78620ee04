/*
 * Holds one slideshow item parsed from a JSON object; the app name and category come from the
 * caller rather than from the JSON. The first constructor keeps the thumb address as given, while
 * the second rewrites it into a path under a local image directory for offline data. Both
 * constructors stop filling fields at the first missing or mistyped JSON key and keep whatever was
 * set before it.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 幻灯片实体类
 */
public class SlidePic extends DrabeTroItemBase
{
    private String appName;
    private int contentid;
    private String description;
    private String thumb;
    private String title;
    private int modelid;
    private String catName;
    /**
     * Set only by the offline constructor, to the same mapped path as thumb.
     */
    private String localImagePath;

    public SlidePic() {

    }

    public SlidePic(JSONObject jobj, int cataId, String catName, String appName) throws DataInvalidException {
        super(jobj);
        try {
            setAppName(appName);
            setCataId(cataId);
            setCatName(catName);
            setDescription(jobj.getString("description"));
            setContentid(jobj.getInt("contentid"));
            setThumb(jobj.getString("thumb"));
            setTitle(jobj.getString("title"));
            setModelid(jobj.getInt("modelid"));
        } catch (JSONException e) {
        }
    }

    /**
     * 离线数据：图片地址映射到本地图片目录
     */
    public SlidePic(JSONObject jobj, String imagePath, int cataId,
            String appName) throws DataInvalidException {
        super(jobj);
        try {
            setAppName(appName);
            setCataId(cataId);
            setCatName(catName);
            setDescription(jobj.getString("description"));
            setContentid(jobj.getInt("contentid"));

            // Mapping keeps the text after the first "//": a value x//y/z.jpg splits into x and
            // y/z.jpg, so thumb becomes imagePath/y/z.jpg, and any later "//" segments are
            // dropped.
            String imageString = jobj.getString("thumb");
            try {
                // When Tool.isStringDataNull holds, thumb becomes the marker "offline" and
                // localImagePath stays null.
                if (Tool.isStringDataNull(imageString)) {
                    setThumb("offline");
                } else {
                    String[] split = imageString.split("//");
                    setThumb( imagePath + "/"+split[1]);
                    setLocalImagePath(imagePath + "/"+split[1]);
                }

            } catch (Exception e) {
            }
            // Reached even when mapping failed: a thumb with no "//" makes split[1] throw, which
            // leaves thumb null while title and modelid are still read.
            setTitle(jobj.getString("title"));
            setModelid(jobj.getInt("modelid"));
        } catch (JSONException e) {
        }
    }

    @Override
    public int getModelid() {
        return modelid;
    }

    @Override
    public void setModelid(int modelid) {
        this.modelid = modelid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getThumb() {
        return thumb;
    }

    @Override
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Exposes the thumb, so for offline items this is the mapped local path.
     */
    @Override
    public String getUserface() {
        return this.getThumb();
    }

    @Override
    public int getContentid() {
        return contentid;
    }

    @Override
    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    @Override
    public String getLocalImagePath() {
        return localImagePath;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
