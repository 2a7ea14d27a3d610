/*
 * Loads the customer's purchases made outside the app and their watched items, and turns the JSON
 * into an ExternalPurchaseResponse. getUrl builds the query from the app id, customer id, data
 * source and email, and getHeaders adds JSON content headers and the API key. In parseData the
 * Watched array is optional, but Products is required. Each SourceProductId is mapped through
 * Utilities.getProductFromSourceId to zero or more Product objects, which are marked as purchased
 * externally. Any failure is logged, and whatever was collected before it is still returned.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.utilities.IssueLoggingReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalPurchaseRequest extends GettingObjectResponseUseCase<ExternalPurchaseResponse> {

    @Override
    protected ExternalPurchaseResponse parseData(JSONObject data) {
        List<Product> products = new ArrayList<>();
        // Stays null when Watched is missing or empty, so the response then carries null rather
        // than an empty list.
        List<WatchedResponse> watchedResponse = null;
        String datetime, Date, ItemId, ItemParentId;
        String purchaseDate;
        try {
            final JSONArray watched = data.optJSONArray("Watched");
            if (watched != null) {
                int len = watched.length();
                if (len > 0) {
                    watchedResponse = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        final JSONObject dataWatched = watched.optJSONObject(i);
                        if (dataWatched != null) {
                            ItemId = dataWatched.optString("ItemId");
                            ItemParentId = dataWatched.optString("ItemParentId");
                            datetime = dataWatched.optString("Datetime");
                            Date = dataWatched.optString("Date");
                            // optString returns an empty string for a missing key, so entries
                            // without an ItemId are skipped; the other fields may still be empty.
                            if (!TextUtils.isEmpty(ItemId)) {
                                watchedResponse.add(new WatchedResponse(ItemId, ItemParentId, datetime, Date));
                            }
                        }
                    }
                }
            }

            // getJSONArray throws when Products is missing; the outer catch then returns an empty
            // product list.
            JSONArray productsData = data.getJSONArray("Products");
            boolean isShownBtn = false;
            for (int i = 0; i < productsData.length(); i++) {
                // Reset for each product so a missing PurchaseDate does not reuse the previous
                // product's date.
                purchaseDate = "";
                try {
                    purchaseDate = productsData.getJSONObject(i).getString("PurchaseDate");
                } catch (JSONException e) {
                    //purchase date doesn't exists
                }
                // A missing SourceProductId throws and stops the loop; products already added are
                // kept and returned.
                List<Product> productList = Utilities.getProductFromSourceId(productsData.getJSONObject(i).getString("SourceProductId"));
                if (productList.size() > 0) {
                    for (Product product: productList) {
                        if (product != null) {
                            product.setPurchasedExternal(true);
                            product.setPurchaseDate(purchaseDate);
                            products.add(product);
                            // isShownBtn limits showSubscriptionBtn to one call per parse, even
                            // when several subscription products match.
                            if (!isShownBtn && product.isSubscription() && Utilities.appOffersSubscriptionPurchases()) {
                                LVATabUtilities.mainActivity.showSubscriptionBtn();
                                isShownBtn = true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Logs the tag and the exception but does not rethrow, so callers always get a
            // response object.
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
        }
        return new ExternalPurchaseResponse(products, watchedResponse);
    }

    @Override
    protected Map<String, String> getHeaders() {
        final Map<String, String> headers = RequestUseCase.getDefaultHeaders();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        headers.put("x-api-key", getApiKey());
        return headers;
    }

    @Override
    public String getUrl() {
        // For example, base URL + "7" + "/customers?SourceCustomerId=abc&DataSource=X&Email=e" for
        // app id 7; the values are appended as they are.
        final String url = IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId()
                + "/customers?SourceCustomerId=" + Utilities.getExternalCustomerID()
                + "&DataSource=" + LVATabUtilities.getDataSource()
                + "&Email=" + Utilities.getCustomerEmail();
        String newUrl = url;
        // For this one data source the request also sends the stored access token and
        // platform=Android.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            newUrl = url + "&AccessToken=" + SharedPreferences.getAccessToken() + "&platform=Android";
        }
        // Any app-wide custom query parameters are appended last, after the access token.
        return GetPropertiesApp.appendAllCustomUrl(newUrl);
    }

    @Override
    protected String getApiKey() {
        return IntegrationVidApp.apiKey;
    }

    @Override
    protected int getTimeOutRequest(){
        // The timeout is in milliseconds: 30 * 1000 = 30 seconds.
        return 30 * 1000;
    }

    @Override
    protected String getNameCacheKey() {
        // The cache key and the log tag use the same string.
        return "ExternalPurchase";
    }

    @Override
    protected String getTag() {
        return "ExternalPurchase";
    }
}
