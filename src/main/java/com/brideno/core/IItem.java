/*
 * Gives a common view of videos and tabs: their id, type, data source and source id, plus a test
 * of whether an API reply refers to this item.
 */
package com.brideno.core;

import com.brideno.core.api.modules.response.BrowseResponse;

/**
 * A video or a tab as the watchlist, favourites and comment reports see it.
 */
public interface IItem {
    String getId();

    String getType();

    String getDataSource();

    String getSourceId();

    // the reply names this item
    boolean isCheck(BrowseResponse browseResponse);
}
