/*
 * Stand-in for the sign-in SDK's server error (com.a.a.e): the sign-in service answered with an error.
 */
package com.a.a;

public class e extends Throwable {
    public e(String message) {
        super(message);
    }
}
