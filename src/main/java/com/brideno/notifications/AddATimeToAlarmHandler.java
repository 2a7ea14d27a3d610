/*
 * Fetches the customer's events through a request object shared by every handler and passes the
 * list to ScheduleNotification.setupAlarm with the app context; the answer arrives later on the
 * callback, so execute returns at once.
 */
package com.brideno.notifications;

import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.request.AutoRetryGettingEventsSingletonRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the customer's events and sets their reminders. One request is shared, so a new run
 * cancels the one in flight.
 */
public class AddATimeToAlarmHandler {
    private static final AutoRetryGettingEventsSingletonRequest request = new AutoRetryGettingEventsSingletonRequest();

    public void execute() {
        request.execute(null, new Callback<EventsResponse>() {
            @Override
            public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                // An error status, an empty body or a body without events sets nothing and logs
                // nothing.
                if (response.isSuccessful() && response.body() != null && response.body().events != null) {
                    ScheduleNotification.setupAlarm(LVATabUtilities.context, response.body().events);
                }
            }

            @Override
            public void onFailure(Call<EventsResponse> call, Throwable t) {
                // A failure is only logged here.
                Log.e("VIDAPP", "events not fetched: no reminders set", t);
            }
        });
    }
}
