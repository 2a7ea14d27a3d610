/*
 * Gson request body; SourceCommentId matches CommentItem's key, and SourceItemId names the item
 * the comment belongs to.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * A report of a comment on an item.
 */
public class ReportCommentBody {
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("SourceCommentId")
    public String sourceCommentId;
    @SerializedName("SourceItemId")
    public String sourceItemId;
}
