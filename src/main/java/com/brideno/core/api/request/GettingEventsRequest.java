/*
 * Requests events for the current app and customer over a window from today to 60 days ahead. The
 * two dates are sent as query parameters together with any custom GET parameters from
 * GetPropertiesApp.
 */
package com.brideno.core.api.request;

import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingEventsRequest extends RetrofitRequestUseCase<EventsResponse, Void> {

    public GettingEventsRequest() {
        super(null);
    }

    @Override
    protected Call<EventsResponse> request(Callback<EventsResponse> callback) {
        Map<String, String> otherParams = new ArrayMap<>();
        String startDate = DateOnBackgroundHelper.getStartingTodayDateString();
        String endDate = DateOnBackgroundHelper.getNext60DaysFromTodayDate();
        otherParams.put("StartDate", startDate);
        otherParams.put("EndDate", endDate);

        // Custom parameters are added after the dates, so a custom entry named StartDate or
        // EndDate replaces the computed date. A null map adds nothing.
        Map<String, String> otherParamsGetMethod = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if(otherParamsGetMethod != null)
            otherParams.putAll(otherParamsGetMethod);
        return getService().getEventsRequest(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), otherParams);
    }
}
