/*
 * Holds a session id, an image and an optional colour text parsed from JSON. The image is stored
 * as a data URI so it can be rendered directly. A missing "sessionid" or "image" ends parsing
 * silently, and a missing "colortxt" only logs.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteSecode
{
    private String sessionid;
    private String image;

    public String getSessionid()
    {
        return sessionid;
    }

    public void setSessionid(String sessionid)
    {
        this.sessionid = sessionid;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getColortxt()
    {
        return colortxt;
    }

    public void setColortxt(String colortxt)
    {
        this.colortxt = colortxt;
    }

    private String colortxt;

    public VoteSecode()
    {
    }

    public VoteSecode(JSONObject jsonObject) throws DataInvalidException
    {
        try
        {
            setSessionid(jsonObject.getString("sessionid"));
            String img=jsonObject.getString("image");
            // Adds the PNG data-URI header only when it is not already present, so "abc" becomes
            // "data:image/png;base64,abc" and an already-prefixed value is stored unchanged.
            if(!img.contains("data:image/png;base64,")){
                img="data:image/png;base64,"+img;
            }
            setImage(img);
            // Optional: a failure here prints a trace but keeps the session id and image already
            // set.
            try
            {
                setColortxt(jsonObject.getString("colortxt"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (JSONException e)
        {
        }
    }
}
