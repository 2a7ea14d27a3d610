/*
 * Declares the app's HTTP endpoints for Retrofit; RetrofitRequestUseCase.getService turns this
 * interface into the service that every request class calls. Most paths start with the app id and,
 * for customer data, the customer id. Watchlist and favourites each have a read, an add and a
 * delete, comments and events are read with filters, and login and passports post a body. Retrofit
 * fills {appId} and {customerId} from the @Path arguments and turns @Query and @QueryMap values
 * into query parameters.
 */
package com.brideno.usecase;

import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.body.ReportCommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's API, relative to IntegrationVidApp.apiBaseURL.
 */
public interface ApiService {

    /**
     * The paths have no leading slash, so Retrofit resolves them under the base URL's path; a
     * leading "/" would resolve them against the host root instead.
     */
    @POST("{appId}/login")
    Call<LoginResponse> login(@Path("appId") String appId, @Body LoginBody body);

    /**
     * The only path without an app id; which app and customer the passport is for travels in the
     * body.
     */
    @POST("passports")
    Call<PassportResponse> postPassport(@Body PostPassportBody body);

    @GET("{appId}/comments")
    Call<CommentsRepository> getAllComments(@Path("appId") String appId, @Query("DataSource") String dataSource,
                                            @Query("ItemParentId") String itemParentId, @Query("SourceId") String sourceId,
                                            @Query("Type") String type);

    @PUT("{appId}/comments")
    Call<CommentsRepository> putComment(@Path("appId") String appId, @Body CommentBody body);

    @PUT("{appId}/customers/{customerId}/watched")
    Call<MarkVideoAsCompleteResponse> putMarkVideoAsComplete(@Path("appId") String appId, @Path("customerId") String customerId,
                                                             @Body MarkVideoAsCompleteBody body);

    /**
     * Each entry of params becomes one query parameter, named by whatever keys the caller puts in
     * the map.
     */
    @GET("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> getWatchlist(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @QueryMap Map<String, String> params);

    @PUT("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> putWatchlist(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Body BrowseBody body);

    @GET("{appId}/customers/{customerId}/favorites")
    Call<FavouritesResponse> getFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @QueryMap Map<String, String> params);

    /**
     * The item to remove is named by the ItemId query parameter, while the matching PUT sends a
     * whole BrowseBody.
     */
    @DELETE("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> deleteWatchlist(@Path("appId") String appId, @Path("customerId") String customerId,
                                            @Query("ItemId") String itemId);

    @PUT("{appId}/customers/{customerId}/favorites")
    Call<FavouritesResponse> putFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Body BrowseBody body);

    @DELETE("{appId}/customers/{customerId}/favorites")
    Call<FavouritesResponse> deleteFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                            @Query("ItemId") String itemId);

    /**
     * Call<Void>: only the status matters, and the reply body is not converted.
     */
    @POST("{appId}/comments/report")
    Call<Void> reportComment(@Path("appId") String appId, @Body ReportCommentBody body);

    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getEventsRequest(@Path("appId") String appId, @Path("customerId") String customerId,
                                          @QueryMap Map<String, String> params);

    @GET("{appId}/customers/{customerId}/watched-events")
    Call<EventsResponse> getWatchedEventVideoRequest(@Path("appId") String appId, @Path("customerId") String customerId,
                                                     @QueryMap Map<String, String> params);
}
