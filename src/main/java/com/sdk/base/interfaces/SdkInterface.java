package com.sdk.base.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sdk.PackInitializeConfig;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCRoleInfo;

import platform.Platform;

/**
 * Base of a channel agent. The platform sets activity, userListener and platform, then calls
 * onCreate; it forwards the game activity's lifecycle to the lifecycle methods, which do nothing
 * here.
 */
public abstract class SdkInterface {
    public Activity activity;
    public NPCUserListener userListener;
    public Platform platform;

    /** Posts r to the UI thread. */
    public void runInSysThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public abstract void doAction(String action, Object[] args);

    /** Returns true when the agent handled the action. */
    public abstract boolean doAction_cover(String action, Object[] args);

    /** The global variables as (name, type, value) triples. */
    public abstract String[] getGlobalVarStr(PackInitializeConfig config, String agent, String channel);

    public abstract void Initialize(boolean b, boolean b1, NPCInitSDKListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void exit(NPCExitListener listener);

    public abstract void pay(NPCPayInfo payInfo, NPCPayResultListener listener);

    public abstract void submitGameInfo(int type, NPCRoleInfo roleInfo);

    public void onCreate() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
