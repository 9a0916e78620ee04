/*
 * Builds a vote item from a JSON object on top of the fields that News parses: the super
 * constructor runs first, then vote-specific keys are read in a fixed order and each "option"
 * entry becomes a VoteOption. Every key except "isend" is read with the strict org.json getters,
 * so the first missing or mistyped key ends parsing silently. Fields set before that point keep
 * their values, and later ones keep Java defaults. Getters and setters expose every field, and the
 * comment-permission pair overrides the one declared by News.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteContent extends News
{
    private String published;
    private String shareurl;
    private long starttime;
    private long endtime;
    private String display;
    private String type;
    private int allowcomment;
    private int total;
    private int topicid;
    private int maxoptions;
    private boolean isend;
    /**
     * Stays null unless "option" is present and holds at least one entry, so callers must check
     * for null rather than for an empty list.
     */
    private ArrayList<VoteOption> options;

    public boolean isIsend()
    {
        return isend;
    }

    public void setIsend(boolean isend)
    {
        this.isend = isend;
    }

    public VoteContent()
    {
    }

    /**
     * Order matters: if, say, "type" is absent, getString throws and the catch below swallows it.
     * published, shareurl, times and display are kept, while allowcomment, total, topicid and
     * maxoptions stay 0 and options stays null.
     */
    public VoteContent(JSONObject jsonObject) throws DataInvalidException
    {
        super(jsonObject);
        try
        {
            setPublished(jsonObject.getString("published"));
            setShareurl(jsonObject.getString("shareurl"));
            setStarttime(jsonObject.getLong("starttime"));
            setEndtime(jsonObject.getLong("endtime"));
            setDisplay(jsonObject.getString("display"));
            setType(jsonObject.getString("type"));
            setAllowcomment(jsonObject.getInt("allowcomment"));
            setTotal(jsonObject.getInt("total"));
            setTopicid(jsonObject.getInt("topicid"));
            setMaxoptions(jsonObject.getInt("maxoptions"));
            // "isend" has its own catch, so a missing or non-boolean value only logs a stack trace
            // and leaves isend false, and the option array is still parsed.
            try
            {
                setIsend(jsonObject.getBoolean("isend"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            JSONArray ja = jsonObject.getJSONArray("option");
            int voteNum = ja.length();
            // With "option": [] nothing is assigned, so options keeps its null default.
            if (voteNum != 0)
            {
                ArrayList<VoteOption> voteArr = new ArrayList<>();
                for (int i = 0; i < voteNum; i++)
                {
                    JSONObject obj = ja.getJSONObject(i);
                    VoteOption voteOption = new VoteOption(obj);
                    voteArr.add(voteOption);
                }
                setOptions(voteArr);
            }
        } catch (JSONException e)
        {
        }
    }

    public int getTopicid()
    {
        return topicid;
    }

    public void setTopicid(int topicid)
    {
        this.topicid = topicid;
    }

    public String getPublished()
    {
        return published;
    }

    public void setPublished(String published)
    {
        this.published = published;
    }

    public String getShareurl()
    {
        return shareurl;
    }

    public void setShareurl(String shareurl)
    {
        this.shareurl = shareurl;
    }

    public long getStarttime()
    {
        return starttime;
    }

    public void setStarttime(long starttime)
    {
        this.starttime = starttime;
    }

    public long getEndtime()
    {
        return endtime;
    }

    public void setEndtime(long endtime)
    {
        this.endtime = endtime;
    }

    public String getDisplay()
    {
        return display;
    }

    public void setDisplay(String display)
    {
        this.display = display;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Backed by this class's own allowcomment field, so code that holds the object as a News reads
     * the value parsed from this JSON.
     */
    @Override
    public int getAllowcomment()
    {
        return allowcomment;
    }

    @Override
    public void setAllowcomment(int allowcomment)
    {
        this.allowcomment = allowcomment;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getMaxoptions()
    {
        return maxoptions;
    }

    public void setMaxoptions(int maxoptions)
    {
        this.maxoptions = maxoptions;
    }

    public ArrayList<VoteOption> getOptions()
    {
        return options;
    }

    public void setOptions(ArrayList<VoteOption> options)
    {
        this.options = options;
    }
}
