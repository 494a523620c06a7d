/*
 * Immutable pair of a login error's code and its message text.
 */
package com.zenravio.sdk.domain;

public class LoginErrorMsg {
    public final String code;
    public final String msg;

    public LoginErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
