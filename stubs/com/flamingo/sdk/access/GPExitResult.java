// Stand-in for the channel's sign-in and billing SDK, not the real one (see GPApiFactory).
package com.flamingo.sdk.access;

public class GPExitResult {
    /** 1 the user confirmed the exit. */
    public int mResultCode;
}
