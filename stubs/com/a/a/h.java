/*
 * Stand-in for the sign-in SDK's authorisation listener (com.a.a.h): success with the granted values, the two
 * error kinds, and cancel.
 */
package com.a.a;

import android.os.Bundle;

public interface h {
    void a(Bundle values);

    void a(i error);

    void a(e error);

    void a();
}
