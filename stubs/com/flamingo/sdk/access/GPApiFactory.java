/*
 * Stand-in for the channel's sign-in and billing SDK, not the real one: no network, no screens.
 * Every answer to a call is posted to the main looper, as the SDK answers on the UI thread (under
 * Robolectric: shadowOf(getMainLooper()).idle()). initSdk answers 0 when it has a context, an app
 * id and a key; login then signs in with a uid and token derived from the app id, the package and
 * the key; logout clears them; buy answers unpaid (4, cancelled) unless setNextPayCode was
 * called; exit answers 1 (confirmed) unless setNextExitCode was called; uploadPlayerInfo answers 0
 * and keeps the player info. raiseSdkLogout plays the SDK signing out by itself.
 */
package com.flamingo.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.UUID;

public class GPApiFactory {

    public interface Callback {
        void onCallBack(IGPApi api);
    }

    private static final ArrayDeque<Integer> initCodes = new ArrayDeque<Integer>();
    private static int nextPayCode = 4;
    private static int nextExitCode = 1;
    private static StandInApi current;

    /** initSdk calls made so far. */
    public static int initCalls;
    public static GPSDKGamePayment lastPayment;
    public static GPSDKPlayerInfo lastPlayerInfo;

    /** Hands out a fresh API at once. */
    public static void getGPApiForMarshmellow(Context context, Callback cb) {
        current = new StandInApi();
        cb.onCallBack(current);
    }

    /** The next initSdk calls answer these codes in turn (replaces any left over). */
    public static void queueInitCodes(int... codes) {
        initCodes.clear();
        for (int code : codes) {
            initCodes.add(code);
        }
    }

    /** The next buy answers this code (0 paid); later ones answer unpaid again. */
    public static void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /** The next exit answers this code; later ones answer 1 again. */
    public static void setNextExitCode(int code) {
        nextExitCode = code;
    }

    /** The SDK signs out by itself: the latest API's inner-event observer hears it at once. */
    public static void raiseSdkLogout() {
        current.observer.onSdkLogout();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String digest(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static class StandInApi implements IGPApi {
        IGPSDKInnerEventObserver observer;
        String appId, appKey, uin, token;
        boolean ready;

        @Override
        public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
            initCalls++;
            this.appId = appId;
            this.appKey = appKey;
            Integer queued = initCodes.poll();
            final GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = queued != null ? queued : (context != null && appId != null && appKey != null ? 0 : 1);
            ready = result.mInitErrCode == 0;
            post(() -> obsv.onInitFinish(result));
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            this.observer = observer;
        }

        @Override
        public void login(Context context, IGPUserObsv obsv) {
            final GPUserResult result = new GPUserResult();
            if (ready) {
                uin = digest(appId + ":" + context.getPackageName());
                token = digest(uin + ":" + appKey + ":" + System.nanoTime());
            } else {
                result.mErrCode = 1;
            }
            post(() -> obsv.onFinish(result));
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public void logout() {
            uin = null;
            token = null;
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            lastPayment = payment;
            final GPPayResult result = new GPPayResult();
            result.mErrCode = nextPayCode;
            nextPayCode = 4;
            post(() -> obsv.onPayFinish(result));
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            final GPExitResult result = new GPExitResult();
            result.mResultCode = nextExitCode;
            nextExitCode = 1;
            post(() -> obsv.onExitFinish(result));
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            lastPlayerInfo = info;
            post(() -> obsv.onUploadFinish(new GPUploadPlayerInfoResult()));
        }
    }
}
