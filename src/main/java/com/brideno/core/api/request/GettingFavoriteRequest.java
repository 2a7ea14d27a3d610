/*
 * Requests the favourites list for the current app and customer, sending the access token, the
 * data source and any custom GET parameters as one query map.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingFavoriteRequest extends RetrofitRequestUseCase<FavouritesResponse, Void> {

    public GettingFavoriteRequest() {
        super(null);
    }

    @Override
    protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
        Map<String, String> otherParams = new ArrayMap<>();
        String accessToken = SharedPreferences.getAccessToken();
        // The AccessToken key is left out entirely when no token is stored, instead of being sent
        // empty.
        if(!TextUtils.isEmpty(accessToken))
            otherParams.put("AccessToken", accessToken);
        otherParams.put("dataSource", LVATabUtilities.getDataSource());
        // Custom parameters are merged after the fixed ones, so a custom key named AccessToken or
        // dataSource overrides the value set above. A null map is skipped.
        Map<String, String> otherParamsGetMethod = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if(otherParamsGetMethod != null)
            otherParams.putAll(otherParamsGetMethod);
        return getService().getFavorite(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), otherParams);
    }
}
