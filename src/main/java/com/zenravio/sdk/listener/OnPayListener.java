/*
 * Receives a payment's outcome, carried as a PaycallBack code and message.
 */
package com.zenravio.sdk.listener;

import com.zenravio.sdk.domain.PaycallBack;

public interface OnPayListener {
    void PayEnd(PaycallBack result);
}
