package com.sdk.base.interfaces;

import com.sdk.base.model.NPCUser;

/**
 * The agent reports sign-in and sign-out to the platform through this listener.
 */
public interface NPCUserListener {
    void onLoginSuccess(NPCUser user, Object data);

    void onLoginFailed(String message, Object data);

    void onLogout(Object data);
}
