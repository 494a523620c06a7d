package com.zenravio.sdk.protocol;

public interface IProtocolListener {
    /**
     * Called once the user agrees to the user agreement.
     */
    void onAgreed();
}
