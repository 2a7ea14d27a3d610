/*
 * Loads all comments for one item, whose id is the request parameter, for the current app.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingCommentsRequest extends RetrofitRequestUseCase<CommentsRepository, String> {

    public GettingCommentsRequest (String params) {
        super(params);
    }

    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {
        String dataSource = null;
        String sourceId = null;
        String type = null;
        // Looks the id up among known videos first and then among tabs, so a video wins when both
        // maps hold the id.
        Video video = LVATabUtilities.vidAppVideos.get(getParams());
        String itemParentId = getParams();
        if(video != null) {
            dataSource = video.getDataSource();
            sourceId = video.getSourceId();
            type = video.getType();
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getParams());
            if(tab != null) {
                dataSource = tab.getDataSource();
                sourceId = tab.getSourceId();
                type = tab.getType();
            }
        }
        // If neither map holds the id, dataSource, sourceId and type stay null. The call is still
        // made with just the app id and the item id.
        return getService().getAllComments(LVATabUtilities.getAppId(), dataSource, itemParentId, sourceId, type);
    }
}
