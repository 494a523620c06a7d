// Stand-in for the channel's sign-in and billing SDK, not the real one (see GPApiFactory).
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
