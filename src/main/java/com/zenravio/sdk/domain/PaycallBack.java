/*
 * Immutable pay result: a numeric code and a message.
 */
package com.zenravio.sdk.domain;

public class PaycallBack {
    public final int code;
    public final String msg;

    public PaycallBack(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
