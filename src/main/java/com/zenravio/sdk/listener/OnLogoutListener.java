/*
 * Receives a logout's outcome as a code, a message and extra text.
 */
package com.zenravio.sdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int code, String msg, String extra);
}
