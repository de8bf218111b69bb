/*
 * Stand-in for the sign-in SDK's connection error (com.a.a.i): the sign-in service could not be reached.
 */
package com.a.a;

public class i extends Throwable {
    public i(String message) {
        super(message);
    }
}
