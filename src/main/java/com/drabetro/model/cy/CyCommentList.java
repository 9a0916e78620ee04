/*
 * Parses a comment page made of a total count, a topic id and a top-level comment list. The list
 * is rebuilt from the "comments" string by getBackComments, which drops every comment flagged top.
 * As a result the list size can be smaller than cmt_sum, which is stored as received. Parsing
 * errors are logged, leaving comments null.
 */
package com.drabetro.model.cy;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.JSonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyCommentList
{
    public long topic_id;
    /**
     * Null when "comments" is missing, malformed or "[]"; empty when every entry was a top
     * comment.
     */
    public List<CyComment> comments;
    public int cmt_sum;

    public CyCommentList()
    {
    }

    public CyCommentList(JSONObject jsonObject) throws DataInvalidException
    {
        try
        {
            setCmt_sum(JSonUtils.getInt(jsonObject, "cmt_sum", 0));
            setTopic_id(JSonUtils.getLong(jsonObject, "topic_id", 0L));
            // The default "" is passed straight to new JSONArray, which throws JSONException for
            // it, so a missing key leaves comments null.
            setComments(getBackComments(JSonUtils.getString(jsonObject, "comments", "")));
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (ListAreEmptyException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike CyComment.getBackComments there is no empty-string check here: "[]" throws
     * ListAreEmptyException, and a string that is not an array throws JSONException.
     */
    public static List<CyComment> getBackComments(String rootcomment)
            throws JSONException, ListAreEmptyException, DataInvalidException
    {
        List<CyComment> mcomments = new ArrayList<>();
        JSONArray commentArray = new JSONArray(rootcomment);
        int commentNum = commentArray.length();
        if (commentNum == 0)
        {
            throw new ListAreEmptyException();
        }
        if (commentNum != 0)
        {
            for (int i = 0; i < commentNum; i++)
            {
                CyComment mcommment = new CyComment(
                        commentArray.getJSONObject(i));
                // Comments flagged top are excluded, so an array of 5 with 2 top entries yields a
                // list of 3.
                if(!mcommment.isTop()){
                    mcomments.add(mcommment);
                }
            }
        }
        return mcomments;
    }

    public long getTopic_id()
    {
        return topic_id;
    }

    public void setTopic_id(long topic_id)
    {
        this.topic_id = topic_id;
    }

    public List<CyComment> getComments()
    {
        return comments;
    }

    public void setComments(List<CyComment> comments)
    {
        this.comments = comments;
    }

    public int getCmt_sum()
    {
        return cmt_sum;
    }

    public void setCmt_sum(int cmt_sum)
    {
        this.cmt_sum = cmt_sum;
    }
}
