/*
 * Base for API calls whose body is a JSON array: the reply is parsed into a JSONArray for
 * parseData, and malformed JSON throws, which RequestUseCase turns into null.
 */
package com.brideno.refactor.usecase.base;

import com.brideno.refactor.usecase.request.RequestUseCase;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request whose reply is a JSON array.
 */
public abstract class GettingArrayResponseUseCase<T> extends RequestUseCase<T> {

    protected abstract T parseData(JSONArray data);

    @Override
    protected T parseResponse(String response) throws JSONException {
        return parseData(new JSONArray(response));
    }
}
