/*
 * Gson fills comments from the "Comments" array; the list stays null when that key is absent.
 */
package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The comments of one item, oldest first.
 */
public class CommentsRepository {
    @SerializedName("Comments")
    public List<CommentItem> comments;
}
