// Stand-in for the channel's sign-in and billing SDK, not the real one (see GPApiFactory).
package com.flamingo.sdk.access;

public class GPPayResult {
    /** 0 paid. */
    public int mErrCode;
}
