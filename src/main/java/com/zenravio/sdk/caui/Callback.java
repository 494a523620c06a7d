/*
 * One-method result hook: code carries a result such as "200", args any extras.
 */
package com.zenravio.sdk.caui;

public interface Callback {
    void operate(String code, Object[] args);
}
