/*
 * Gson fills each public field from the JSON key in its SerializedName, and the date stays raw
 * text. getSourceCommentId is the only accessor; it reads the same key that ReportCommentBody
 * sends.
 */
package com.brideno.core.adapter;

import com.google.gson.annotations.SerializedName;

/**
 * One comment, as the API sends it.
 */
public class CommentItem {
    @SerializedName("SourceCommentId")
    public String sourceCommentId;
    @SerializedName("ItemParentId")
    public String itemParentId;
    @SerializedName("Comment")
    public String comment;
    @SerializedName("SourceCustomerId")
    public String sourceCustomerId;
    @SerializedName("Name")
    public String name;
    @SerializedName("Datetime")
    public String dateTime;

    public String getSourceCommentId() {
        return sourceCommentId;
    }
}
