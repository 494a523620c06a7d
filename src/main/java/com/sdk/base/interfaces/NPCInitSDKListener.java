package com.sdk.base.interfaces;

public interface NPCInitSDKListener {
    /** code 0: the SDK and the game have both initialised; 1: the SDK's init failed. */
    void onInitFinish(int code, Object data);
}
