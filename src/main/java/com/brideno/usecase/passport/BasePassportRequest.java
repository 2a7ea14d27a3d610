/*
 * Adds nothing to RetrofitRequestUseCase, so its execute enqueues the caller's callback directly,
 * with no passport check.
 */
package com.brideno.usecase.passport;

import com.brideno.usecase.RetrofitRequestUseCase;

/**
 * A request of the passport service; it is what gets a passport, so it never refreshes one.
 */
public abstract class BasePassportRequest<R, P> extends RetrofitRequestUseCase<R, P> {

    public BasePassportRequest(P params) {
        super(params);
    }
}
