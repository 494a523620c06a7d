/*
 * Receives a login's outcome: success as key and value data, failure as code and message, or a
 * user with extra data.
 */
package com.zenravio.sdk.listener;

import com.sdk.base.model.NPCUser;
import com.zenravio.sdk.domain.LoginErrorMsg;
import com.zenravio.sdk.domain.LogincallBack;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg error);

    void onLoginSuccessSocket(NPCUser user, Object extra);
}
