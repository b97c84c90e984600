/*
 * Callback with no arguments, to be invoked when authentication has succeeded.
 */
package com.gartefen.flashvault.listener;

public interface PNA_OnAuthenticationSuccessListener {
    void onAuthenticationSuccess();
}
