/*
 * Holds the author account attached to a comment; CyComment builds it from its "passport" object.
 * Every field is read through JSonUtils with a typed fallback, so this constructor declares no
 * exceptions and leaves no field null for a non-null input object. Strings fall back to "",
 * numbers to 0 and booleans to false. Fields are public and also have getters and setters. Being
 * Serializable, it travels inside a serialized CyComment.
 */
package com.drabetro.model.cy;

import com.drabetro.tool.JSonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Passport implements Serializable
{
    /**
     * Fixed so that serialized CyComment graphs containing a Passport stay readable while this
     * value is unchanged.
     */
    private static final long serialVersionUID = -8568507685464473517L;
    /**
     * Each JSON key matches its field name exactly, for example "followers_count" fills
     * followers_count.
     */
    public long user_id;
    public String from;
    public int platform_id;
    public String nickname;
    public String img_url;
    public boolean grant;
    public boolean expired;
    public int followers_count;
    public String profile_url;
    public boolean is_shared;
    public String passport_id;

    public Passport()
    {
    }

    /**
     * The order of reads has no effect, since each key is independent and has its own default. A
     * missing "nickname" gives "", a missing "user_id" gives 0, and "expired" absent gives false.
     * This means callers cannot tell an absent value from a real empty or zero one.
     */
    public Passport(JSONObject jsonObject)
    {
        setExpired(JSonUtils.getBoolean(jsonObject, "expired", false));
        setFollowers_count(JSonUtils.getInt(jsonObject, "followers_count", 0));
        setFrom(JSonUtils.getString(jsonObject, "from", ""));
        setGrant(JSonUtils.getBoolean(jsonObject, "grant", false));
        setImg_url(JSonUtils.getString(jsonObject, "img_url", ""));
        setIs_shared(JSonUtils.getBoolean(jsonObject, "is_shared", false));
        setNickname(JSonUtils.getString(jsonObject, "nickname", ""));
        setPlatform_id(JSonUtils.getInt(jsonObject, "platform_id", 0));
        setProfile_url(JSonUtils.getString(jsonObject, "profile_url", ""));
        setUser_id(JSonUtils.getLong(jsonObject, "user_id", 0L));
        setPassport_id(JSonUtils.getString(jsonObject, "passport_id", ""));
    }

    public String getPassport_id()
    {
        return passport_id;
    }

    public void setPassport_id(String passport_id)
    {
        this.passport_id = passport_id;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public boolean isExpired()
    {
        return expired;
    }

    public void setExpired(boolean expired)
    {
        this.expired = expired;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public int getPlatform_id()
    {
        return platform_id;
    }

    public void setPlatform_id(int platform_id)
    {
        this.platform_id = platform_id;
    }

    public int getFollowers_count()
    {
        return followers_count;
    }

    public void setFollowers_count(int followers_count)
    {
        this.followers_count = followers_count;
    }

    public boolean isGrant()
    {
        return grant;
    }

    public void setGrant(boolean grant)
    {
        this.grant = grant;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getImg_url()
    {
        return img_url;
    }

    public void setImg_url(String img_url)
    {
        this.img_url = img_url;
    }

    public String getProfile_url()
    {
        return profile_url;
    }

    public void setProfile_url(String profile_url)
    {
        this.profile_url = profile_url;
    }

    public boolean isIs_shared()
    {
        return is_shared;
    }

    public void setIs_shared(boolean is_shared)
    {
        this.is_shared = is_shared;
    }

    /**
     * Static accessor for the serialization id; it returns the constant above and has no link to
     * any instance.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
}
