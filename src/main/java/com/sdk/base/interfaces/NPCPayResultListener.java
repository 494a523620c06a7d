package com.sdk.base.interfaces;

public interface NPCPayResultListener {
    /** code 0: paid; 1: not paid. */
    void onPayResult(int code, Object data);
}
