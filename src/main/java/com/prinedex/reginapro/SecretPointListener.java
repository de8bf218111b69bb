/*
 * Callbacks from SecretPointChecker: onUnlocked when the tap code completes, onReset when the lit
 * corner clears after an unlock.
 */
package com.prinedex.reginapro;

public interface SecretPointListener {
    void onUnlocked();
    void onReset();
}
