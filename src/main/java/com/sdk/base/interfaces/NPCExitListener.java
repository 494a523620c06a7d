package com.sdk.base.interfaces;

/**
 * Passed to SdkInterface.exit. The agent finishes the activity itself on a confirmed exit and
 * calls nothing on this listener.
 */
public interface NPCExitListener {
}
