package com.zenravio.sdk.listener;

// Declared by NPCSdkManager; no SDK call reports through it.
public interface OnInitSdkListener {
}
