/*
 * Parses one comment attachment from JSON. The fields are public and non-final, so holders can
 * change them after construction.
 */
package com.drabetro.model.cy;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 畅言评论的一个附件（评论 JSON 的 "attachments" 数组的一项）：类型、地址和说明。
 */
public class Attachment implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int type;
    public String url;
    public String info;

    public Attachment(JSONObject jsonObject) throws DataInvalidException
    {
        if (jsonObject == null)
            throw new DataInvalidException();
        // type is 0 when absent; url and info become "" when absent.
        type = jsonObject.optInt("type");
        url = jsonObject.optString("url");
        info = jsonObject.optString("info");
    }
}
