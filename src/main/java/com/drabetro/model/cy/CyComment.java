/*
 * Models one comment from a JSON object and, recursively, its nested replies and attachments. Most
 * scalar keys are read through JSonUtils with defaults. The "comments" and "attachments" values
 * are fetched as strings and re-parsed as JSON arrays by the static helpers, which build further
 * CyComment and Attachment objects. ToFloor then turns the flat reply list into a singly linked
 * chain through childComment, for display as stacked floors. Fields are public and also have
 * accessors.
 */
package com.drabetro.model.cy;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.JSonUtils;
import com.drabetro.tool.Tool;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyComment implements Serializable
{
    private static final long serialVersionUID = -1761479568486768761L;
    public String content;
    public long create_time;
    public long comment_id;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public boolean top;
    public String ip;
    public String ip_location;
    public String from;
    public Passport passport;
    public float score;
    public String metadata;
    /**
     * Set only by ToFloor here; each node points to the next reply in the list.
     */
    public CyComment childComment;
    /**
     * Null when the "comments" array was "[]", because the helper throws ListAreEmptyException and
     * the setter is skipped.
     */
    public ArrayList<CyComment> comments;
    public ArrayList<Attachment> attachments;

    /**
     * Links this comment to comments[0], comments[0] to comments[1], and so on. With replies c0,
     * c1 and c2 the chain is this→c0→c1→c2, and c2.childComment keeps whatever it held before. It
     * overwrites childComment on the reply objects themselves and does nothing when comments is
     * null or empty.
     */
    public void ToFloor()
    {
        if (this.comments != null && this.comments.size() > 0)
        {
            CyComment tCyComment = this;
            for (int i = 0; i < comments.size(); i++)
            {
                tCyComment.childComment = this.comments.get(i);
                tCyComment = tCyComment.childComment;
            }
        }
    }

    public CyComment()
    {
    }

    /**
     * Most keys fall back to defaults. "passport" is read with getJSONObject, and if it is missing
     * or null, passport is left null and the remaining keys are still read. Caught exceptions are
     * only logged.
     */
    public CyComment(JSONObject jsonObject)
    {
        try
        {
            setContent(JSonUtils.getString(jsonObject, "content", ""));
            try
            {
              // Default "0" has length 1, so the branch below is skipped and create_time stays 0;
              // "1500000000123" becomes 1500000000.
              String str=  JSonUtils.getString(jsonObject, "create_time", "0");
                // the value is in milliseconds; drop the last three digits to get seconds
                if (str.length() > 3)
                {
                    setCreate_time(Long.valueOf(str.substring(0, str.length() - 3)));
                }
            } catch (NumberFormatException e)
            {
                // A non-numeric value leaves create_time at 0, and parsing of the other keys
                // continues.
                e.printStackTrace();
            }
            setComment_id(JSonUtils.getLong(jsonObject, "comment_id", 0L));
            setSupport_count(JSonUtils.getInt(jsonObject, "support_count", 0));
            setOppose_count(JSonUtils.getInt(jsonObject, "oppose_count", 0));
            setReply_count(JSonUtils.getInt(jsonObject, "reply_count", 0));
            setTop(JSonUtils.getBoolean(jsonObject, "top", false));
            setIp(JSonUtils.getString(jsonObject, "ip", ""));
            setIp_location(JSonUtils.getString(jsonObject, "ip_location", ""));
            setFrom(JSonUtils.getString(jsonObject, "from", ""));
            try
            {
                setPassport(new Passport(jsonObject.getJSONObject("passport")));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            setScore(JSonUtils.getInt(jsonObject, "score", 0));
            setMetadata(JSonUtils.getString(jsonObject, "metadata", ""));
            try
            {
                // Recurses: every element of the nested array is parsed by this same constructor,
                // including its own replies.
                setComments(getBackComments(JSonUtils.getString(jsonObject, "comments", "")));
            } catch (ListAreEmptyException e)
            {
                e.printStackTrace();
            }
            try
            {
                // Reached only if the comments step did not throw a JSONException, because a
                // malformed comments string jumps to the outer catch and attachments stays null.
                setAttachments(getBackAttachment(JSonUtils.getString(jsonObject, "attachments", "")));
            } catch (ListAreEmptyException e)
            {
                e.printStackTrace();
            }
        } catch (JSONException e)
        {
            // Malformed nested arrays land here, ending parsing; fields already set are kept.
            e.printStackTrace();
        } catch (DataInvalidException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: a string that Tool.isStringDataNull accepts gives an empty list, "[]" throws
     * ListAreEmptyException, and a string that is not an array throws JSONException. Otherwise
     * each element becomes an Attachment, in array order.
     */
    public static ArrayList<Attachment> getBackAttachment(String attachString) throws JSONException, ListAreEmptyException, DataInvalidException
    {
        ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
        if (Tool.isStringDataNull(attachString))
        {
            return mAttachments;
        }
        JSONArray attachArray = new JSONArray(attachString);
        int attachNum = attachArray.length();
        if (attachNum == 0)
        {
            throw new ListAreEmptyException();
        }
        if (attachNum != 0)
        {
            for (int i = 0; i < attachNum; i++)
            {
                JSONObject obj = attachArray.getJSONObject(i);
                Attachment attachment = new Attachment(obj);
                mAttachments.add(attachment);
            }
        }
        return mAttachments;
    }

    /**
     * Same contract as getBackAttachment, but each element becomes a CyComment, so the result can
     * nest to any depth the JSON has.
     */
    public static ArrayList<CyComment> getBackComments(String comment)
            throws JSONException, ListAreEmptyException, DataInvalidException
    {
        ArrayList<CyComment> mcomments = new ArrayList<CyComment>();
        if (Tool.isStringDataNull(comment))
        {
            return mcomments;
        }
        JSONArray commentArray = new JSONArray(comment);
        int commentNum = commentArray.length();
        if (commentNum == 0)
        {
            throw new ListAreEmptyException();
        }
        if (commentNum != 0)
        {
            for (int i = 0; i < commentNum; i++)
            {
                CyComment mcomment = new CyComment(
                        commentArray.getJSONObject(i));
                mcomments.add(mcomment);
            }
        }
        return mcomments;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public long getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }

    public long getComment_id()
    {
        return comment_id;
    }

    public void setComment_id(long comment_id)
    {
        this.comment_id = comment_id;
    }

    public int getSupport_count()
    {
        return support_count;
    }

    public void setSupport_count(int support_count)
    {
        this.support_count = support_count;
    }

    public int getOppose_count()
    {
        return oppose_count;
    }

    public void setOppose_count(int oppose_count)
    {
        this.oppose_count = oppose_count;
    }

    public int getReply_count()
    {
        return reply_count;
    }

    public void setReply_count(int reply_count)
    {
        this.reply_count = reply_count;
    }

    public boolean isTop()
    {
        return top;
    }

    public void setTop(boolean top)
    {
        this.top = top;
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getIp_location()
    {
        return ip_location;
    }

    public void setIp_location(String ip_location)
    {
        this.ip_location = ip_location;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public Passport getPassport()
    {
        return passport;
    }

    public void setPassport(Passport passport)
    {
        this.passport = passport;
    }

    public float getScore()
    {
        return score;
    }

    public void setScore(float score)
    {
        this.score = score;
    }

    public String getMetadata()
    {
        return metadata;
    }

    public void setMetadata(String metadata)
    {
        this.metadata = metadata;
    }

    public CyComment getChildComment()
    {
        return childComment;
    }

    public void setChildComment(CyComment childComment)
    {
        this.childComment = childComment;
    }

    public ArrayList<CyComment> getComments()
    {
        return comments;
    }

    public void setComments(ArrayList<CyComment> comments)
    {
        this.comments = comments;
    }

    public ArrayList<Attachment> getAttachments()
    {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments)
    {
        this.attachments = attachments;
    }
}
