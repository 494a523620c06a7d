package com.sdk.base.interfaces;

public interface NPCInitSDKListener {
    /** code 0: the SDK and the game have both initialised. */
    void onInitFinish(int code, Object data);
}
