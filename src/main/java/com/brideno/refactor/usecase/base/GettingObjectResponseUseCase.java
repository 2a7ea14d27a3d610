/*
 * Base for API calls whose body is a JSON object: the reply is parsed into a JSONObject for
 * parseData, and malformed JSON throws, which RequestUseCase turns into null.
 */
package com.brideno.refactor.usecase.base;

import com.brideno.refactor.usecase.request.RequestUseCase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose reply is a JSON object.
 */
public abstract class GettingObjectResponseUseCase<T> extends RequestUseCase<T> {

    protected abstract T parseData(JSONObject data);

    @Override
    protected T parseResponse(String response) throws JSONException {
        return parseData(new JSONObject(response));
    }
}
