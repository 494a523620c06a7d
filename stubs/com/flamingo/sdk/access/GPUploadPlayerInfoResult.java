// Stand-in for the channel's sign-in and billing SDK, not the real one (see GPApiFactory).
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    /** 0 uploaded. */
    public int mResultCode;
}
