/*
 * Fetches favourites through a new GettingFavoriteRequest on each attempt, wrapped in
 * BaseAutoRetryRequest with 10 passed to its constructor. shouldRetry returns true for every
 * response, so the reply's content never stops the retrying.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.usecase.BaseAutoRetryRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Response;

public class AutoRetryGettingFavoriteRequest extends BaseAutoRetryRequest<FavouritesResponse, Void> {

    public AutoRetryGettingFavoriteRequest() {
        super(10);
    }

    @Override
    protected RetrofitRequestUseCase<FavouritesResponse, Void> onCreateRequest(Void params) {
        return new GettingFavoriteRequest();
    }

    @Override
    protected boolean shouldRetry(Call<FavouritesResponse> call, Response<FavouritesResponse> response) {
        return true;
    }
}
