/*
 * Requests the watchlist for the current app and customer, sending the stored access token, the
 * data source and any custom GET parameters as a query map.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingWatchlistRequest extends RetrofitRequestUseCase<WatchlistResponse, Void> {

    public GettingWatchlistRequest() {
        super(null);
    }

    @Override
    protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
        Map<String, String> otherParams = new ArrayMap<>();
        String accessToken = SharedPreferences.getAccessToken();
        // No AccessToken key is sent when the stored token is null or empty.
        if(!TextUtils.isEmpty(accessToken))
            otherParams.put("AccessToken", accessToken);
        otherParams.put("DataSource", LVATabUtilities.getDataSource());

        // Merged last, so a custom value wins over AccessToken or DataSource when it has the same
        // key. A null result adds nothing.
        Map<String, String> otherParamsGetMethod = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if(otherParamsGetMethod != null)
            otherParams.putAll(otherParamsGetMethod);
        
        return getService().getWatchlist(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), otherParams);
    }
}
