/*
 * Asks the server for watched-event data about one video, identified by its video id and source
 * id. It adds the app's data source, the user's short time-zone name and any custom GET parameters
 * to a query map.
 */
package com.brideno.core.api.request;

import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingWatchedEventVideoRequest extends RetrofitRequestUseCase<EventsResponse, String> {
    private String videoId;
    private String sourceId;

    public GettingWatchedEventVideoRequest(String videoId, String sourceId) {
        // The video id also becomes the base request's params. Both ids are kept in fields for
        // building the query.
        super(videoId);
        this.videoId = videoId;
        this.sourceId = sourceId;
    }

    @Override
    protected Call<EventsResponse> request(Callback<EventsResponse> callback) {
        String appId = LVATabUtilities.getAppId();
        String externalCustomerID = Utilities.getExternalCustomerID();
        // Uses the standard-time short name of the device's default zone, because the daylight
        // flag is false. For example, the Los Angeles zone gives "PST" even in summer.
        String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        String mDataSource = LVATabUtilities.getDataSource();
        Map<String, String> otherParams = new ArrayMap<>();
        otherParams.put("DataSource", mDataSource);
        otherParams.put("UserTimeZone", timeZoneName);
        otherParams.put("ItemId", videoId);
        otherParams.put("SourceId", sourceId);

        // Custom parameters are merged last and can override any of the four keys above. A null
        // map is skipped.
        Map<String, String> otherParamsGetMethod = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if(otherParamsGetMethod != null)
            otherParams.putAll(otherParamsGetMethod);
        return getService().getWatchedEventVideoRequest(appId, externalCustomerID, otherParams);
    }
}
