/*
 * Parses one weibo image from JSON into four URL forms. The raw values of "original" and "thumb"
 * are kept in moriginal and mhumb, while original and thumb hold the same values with ".jpg"
 * appended. The local paths are derived from the suffixed URLs through ImageUtil. "original" is
 * read first, so a missing "original" leaves every image field null, while a missing "thumb" keeps
 * the original fields already set.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboImage extends DrabetroItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    //原始图片路径
    private String original;
    //预览图片路径
    private String thumb;
    //本地原始图片路径
    private String localOriginal;
    //本地预览图片路径
    private String localThumb;

    /**
     * Raw "thumb" value without the ".jpg" suffix that thumb carries.
     */
    private String mhumb;
    /**
     * Raw "original" value without the ".jpg" suffix that original carries.
     */
    private String moriginal;

    public String getMhumb() {
        return mhumb;
    }

    public void setMhumb(String mhumb) {
        this.mhumb = mhumb;
    }

    public String getMoriginal() {
        return moriginal;
    }

    public void setMoriginal(String moriginal) {
        this.moriginal = moriginal;
    }

    public WeiboImage()
    {
    }

    /**
     * For "original": "img/a", moriginal is "img/a", original is "img/a.jpg", and localOriginal is
     * whatever createImageLocalPathByUrl returns for "img/a.jpg", stored only when
     * Tool.isStringDataNull rejects it.
     */
    public WeiboImage(JSONObject jsonObject) throws DataInvalidException
    {
        super(jsonObject);
        try
        {
            String original = jsonObject.getString("original");
            setMoriginal(original);
            // The suffix is appended after the raw copy is saved, so moriginal and original always
            // differ by exactly ".jpg".
            original+=".jpg";
            setOriginal(original);
            if (!Tool.isStringDataNull(original))
            {
                String localOriginal = ImageUtil.createImageLocalPathByUrl(original);
                if (!Tool.isStringDataNull(localOriginal))
                    setLocalOriginal(localOriginal);
            }
            String thumb = jsonObject.getString("thumb");
            setMhumb(thumb);
            thumb+=".jpg";
            setThumb(thumb);
            if (!Tool.isStringDataNull(thumb))
            {
                String localThumb = ImageUtil.createImageLocalPathByUrl(thumb);
                if (!Tool.isStringDataNull(localThumb))
                    setLocalThumb(localThumb);
            }

        } catch (JSONException e)
        {
        }
    }


    /**
     * Exposes the suffixed thumbnail URL as the face image, not mhumb.
     */
    @Override
    public String getUserface() {
        return getThumb();
    }

    public String getThumb()
    {
        return thumb;
    }

    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }

    public String getOriginal()
    {
        return original;
    }

    public void setOriginal(String original)
    {
        this.original = original;
    }

    public String getLocalOriginal()
    {
        return localOriginal;
    }

    public void setLocalOriginal(String localOriginal)
    {
        this.localOriginal = localOriginal;
    }

    public String getLocalThumb()
    {
        return localThumb;
    }

    public void setLocalThumb(String localThumb)
    {
        this.localThumb = localThumb;
    }


    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String path) {

    }
}
