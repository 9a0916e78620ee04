/*
 * Parses one page of weibo entries after DrabetroItem has read the shared fields. The page keys
 * total, lastid, lasttime and more are read first, then an optional "user" object, then the "data"
 * array, with each element turned into a CmsWeibo. Any exception at any step is swallowed, so the
 * object keeps whatever was set before the failure. The DrabetroItem overrides at the end return
 * null or false and store nothing.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboData extends DrabetroItem
{
    private int total;
    private String lastid;
    private String lasttime;
    private int more;
    /**
     * Package-private and null unless "data" holds at least one element.
     */
    ArrayList<CmsWeibo> weiboArray;
    private WeiboUser user;

    public WeiboData()
    {
    }

    /**
     * A missing "user" only leaves user null, but a missing page key such as "more" stops parsing
     * before the data array, so weiboArray stays null too.
     */
    public WeiboData(JSONObject jsonObject) throws DataInvalidException
    {
        super(jsonObject);
        try
        {
            setTotal(jsonObject.getInt("total"));
            setLastid(jsonObject.getString("lastid"));
            setLasttime(jsonObject.getString("lasttime"));
            setMore(jsonObject.getInt("more"));
            try
            {
                // Separate catch so that an absent or malformed user object does not stop the data
                // array from being read.
                setUser(new WeiboUser(jsonObject.getJSONObject("user")));
            } catch (Exception e)
            {
            }
            JSONArray ja = jsonObject.getJSONArray("data");
            int weiboNum = ja.length();
            // An empty array leaves weiboArray null instead of setting an empty list.
            if (weiboNum != 0)
            {
                ArrayList<CmsWeibo> weiboArr = new ArrayList<>();
                for (int i = 0; i < weiboNum; i++)
                {
                    JSONObject obj = ja.getJSONObject(i);
                    CmsWeibo weibo = new CmsWeibo(obj);
                    weiboArr.add(weibo);
                }
                setWeiboArray(weiboArr);
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    public String getUserface() {
        return null;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public String getLastid()
    {
        return lastid;
    }

    public void setLastid(String lastid)
    {
        this.lastid = lastid;
    }

    public String getLasttime()
    {
        return lasttime;
    }

    public void setLasttime(String lasttime)
    {
        this.lasttime = lasttime;
    }

    public int getMore()
    {
        return more;
    }

    public void setMore(int more)
    {
        this.more = more;
    }

    public ArrayList<CmsWeibo> getWeiboArray()
    {
        return weiboArray;
    }

    public void setWeiboArray(ArrayList<CmsWeibo> weiboArray)
    {
        this.weiboArray = weiboArray;
    }

    public WeiboUser getUser()
    {
        return user;
    }

    public void setUser(WeiboUser user)
    {
        this.user = user;
    }

    /**
     * Returns the constant false, whatever was parsed.
     */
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
