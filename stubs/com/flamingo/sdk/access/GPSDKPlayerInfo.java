// Stand-in for the channel's sign-in and billing SDK, not the real one (see GPApiFactory).
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel, mPlayerId, mPlayerNickName, mServerId, mServerName;
}
