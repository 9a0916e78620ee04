/*
 * Parses one column of a special topic: its catname plus the News entries in its data array, which
 * arrives as text and is reparsed. The second constructor passes the offline image path, catid and
 * catName from OfflineDataInfo to each News. Any exception, including one from a failing News, is
 * swallowed and leaves news null.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Desc 专题栏目中文章列表的数据模型
 */
public class SpecialColumnNews extends DrabetroItem
{
    private String catname;
    /**
     * Null when data is empty or any step fails; an empty array throws ListAreEmptyException,
     * which the catch absorbs, so callers see null rather than an empty list.
     */
    private ArrayList<News> news;

    public SpecialColumnNews() {

    }

    public SpecialColumnNews(JSONObject jObj) throws DataInvalidException {
        super(jObj);
        try {
            this.setCatname(jObj.getString("catname"));
            JSONArray array = new JSONArray(jObj.getString("data"));
            int size = array.length();
            if (size == 0) {
                throw new ListAreEmptyException();
            }
            if (size != 0) {
                ArrayList<News> listNew = new ArrayList<News>();
                for (int i = 0; i < size; i++) {
                    listNew.add(new News(array.getJSONObject(i)));
                }

                this.setNews(listNew);
            }

        } catch (Exception e) {
        }
    }

    public SpecialColumnNews(JSONObject jObj, OfflineDataInfo offlineDataInfo)
            throws DataInvalidException {
        super(jObj);
        try {
            // catname is set before the list is parsed, so it survives even when the list fails.
            this.setCatname(jObj.getString("catname"));
            JSONArray array = new JSONArray(jObj.getString("data"));
            int size = array.length();
            if (size == 0) {
                throw new ListAreEmptyException();
            }
            if (size != 0) {
                ArrayList<News> listNew = new ArrayList<News>();
                for (int i = 0; i < size; i++) {
                    listNew.add(new News(array.getJSONObject(i), offlineDataInfo
                            .getImagePath(), offlineDataInfo.getCatid(),
                            offlineDataInfo.getCatName()));
                }

                this.setNews(listNew);
            }

        } catch (Exception e) {
        }
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String data) {
        this.catname = data;
    }

    public ArrayList<News> getNews() {
        return news;
    }

    public void setNews(ArrayList<News> news) {
        this.news = news;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * A column has no image of its own: the accessors return null and the setter does nothing.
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
