/*
 * A checked exception whose message is always the same fixed text.
 */
package com.brideno.usecase;

/**
 * The stored passport was refused and no new one could be had: the customer must sign in again.
 */
public class RequirePassportIdException extends Exception {

    public RequirePassportIdException() {
        super("Passport ID required");
    }
}
