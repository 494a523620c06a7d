// Stand-in for the channel's sign-in and billing SDK, not the real one (see GPApiFactory).
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    /** 0 ready, 1 failed (the game retries), 3 not available. */
    public int mInitErrCode;
}
