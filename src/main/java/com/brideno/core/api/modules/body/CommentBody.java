/*
 * Gson writes each field under its SerializedName key. ItemParentId is the same key that
 * CommentItem reads back, so posted and listed comments share the parent id.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * A comment of the customer on a video or a tab.
 */
public class CommentBody {
    @SerializedName("ItemParentId")
    public String itemParentId;
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("SourceId")
    public String sourceId;
    @SerializedName("Type")
    public String type;
    @SerializedName("Comment")
    public String comment;
    @SerializedName("SourceCustomerId")
    public String sourceCustomerId;
}
