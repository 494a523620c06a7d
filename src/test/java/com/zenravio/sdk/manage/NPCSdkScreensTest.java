/*
 * Drives the SDK manager through its real screens and dialogs under Robolectric and checks which
 * listener callbacks arrive. setUp attaches the manager to a freshly built host activity and
 * registers login, logout and pay listeners that append tags to the shared calls list, which each
 * test compares whole against the expected order. A screen is opened from the intent the manager
 * started, clicked by its button text, and its result is passed back through onActivityResult, the
 * way a returning activity would. Steps that wait on the local SdkServer poll with await, because
 * its answers come back on other threads; tests that start the server stop it in finally.
 */
package com.zenravio.sdk.manage;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCUser;
import com.zenravio.sdk.caui.CAParam;
import com.zenravio.sdk.domain.LoginErrorMsg;
import com.zenravio.sdk.domain.LogincallBack;
import com.zenravio.sdk.floatset.ExitDialog;
import com.zenravio.sdk.floatset.ui.FloatWebActivity;
import com.zenravio.sdk.listener.OnLoginListener;
import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.ui.ChildAccountActivity;
import com.zenravio.sdk.ui.LoginActivity;
import com.zenravio.sdk.ui.PayActivity;
import com.zenravio.sdk.utils.MD5Util;
import com.zenravio.sdk.view.CheckOPSDialog;
import com.zenravio.sdk.view.SwitchDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

// The SDK screens and dialogs as NPCSdkManager opens and reads them
@RunWith(RobolectricTestRunner.class)
public class NPCSdkScreensTest {
    /**
     * Listener tags in arrival order, such as "socket:" plus the uid or "logout:" plus the logout
     * arguments; tests compare the whole list, so an extra or a missing callback fails.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * User array passed back as the "user" extra and to dealLoginRet; the tests only hand its
     * values through.
     */
    private final Object[] user = {false, "u", "p", "normal"};
    private Activity game;
    /**
     * The instance returned by getInstance; setUp attaches it to each test's new host activity.
     */
    private NPCSdkManager m = NPCSdkManager.getInstance();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate must come before login, otherwise the manager shows the uninitialised toast, as
        // the login test shows by clearing context.
        m.onCreate(game);
        m.addLoginListener(new OnLoginListener() {
            public void loginSuccess(LogincallBack cb) { calls.add("loginSuccess"); }
            public void loginError(LoginErrorMsg e) { calls.add("error"); }
            public void onLoginSuccessSocket(NPCUser u, Object extra) { calls.add("socket:" + u.getUid()); }
        });
        m.addLogoutListener((code, msg, extra) -> calls.add("logout:" + code + msg + extra));
        m.addPayListener(r -> calls.add("payEnd"));
    }

    /**
     * Runs every task already queued on the paused main looper, so posted toasts, dialogs and
     * callbacks happen before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // server answers come on other threads
    private static void await(BooleanSupplier c) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about 5 s in all, idling the main looper each
        // round so results posted from worker threads are delivered; the final assertTrue fails
        // the test if the condition never held.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Depth-first search returning the first view of the given type; a non-null text is compared
     * through a cast to Button, so text is only usable when the type is Button or a subclass.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString())))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null)
                return t;
        }
        return null;
    }

    private static void click(Activity a, String text) {
        // A missing button makes find return null and this line throw, which fails the test.
        find(a.getWindow().getDecorView(), Button.class, text).performClick();
    }

    private <T extends Activity> T open(Class<T> type, Intent in) {
        // Checks that the started intent targets the expected class before building it, so a wrong
        // screen fails here rather than later.
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup().get();
    }

    private void feed(int requestCode, Activity screen) {
        // Hands the result code and intent the screen set with setResult back to the manager, as
        // if the screen had returned.
        m.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void press(Class<?> dialogType, int button) {
        // Idling first lets a dialog posted to the main looper be shown before it is read as the
        // latest dialog.
        idle();
        assertTrue(dialogType.isInstance(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click runs whatever the button handler posted.
        idle();
    }

    private void loginAs(String uid) {
        // Feeds a login result straight in, without a screen: the result extra is comma-separated
        // key,value pairs carrying uid, username and password.
        m.onActivityResult(1000, 1008, new Intent().putExtra("result", "uid," + uid + ",username,n,password,p"));
    }

    @Test
    public void loginThroughScreensReachesListener() throws Exception {
        // With no context the manager only shows a toast; onCreate then attaches it again.
        m.context = null;
        m.login(game, new CAParam());
        idle();
        assertEquals("SDK未初始化", ShadowToast.getTextOfLatestToast());
        m.onCreate(game);
        // Saved account record with the right password; the later "record" extra replaces it with
        // a wrong one.
        m.saveFileRecord(NPCSdkManager.SQL_SDK_ACCOUNT, "tester,pw1");
        SdkServer.start();
        try {
            m.login(game, new CAParam());
            // The activity the manager started for a result is the login screen.
            Intent in = shadowOf(game).getNextStartedActivityForResult().intent;
            LoginActivity login = open(LoginActivity.class, in);
            click(login, "登录");
            // The screen finishes only after the server's answer has been handled.
            await(login::isFinishing);
            feed(1000, login);
            // The server keys accounts by name and keeps a JSON array per name; the first entry's
            // uid is the one it assigned to tester.
            String uid = SdkServer.accounts.get("tester").getJSONObject(0).getString("uid");
            assertEquals(List.of("socket:" + uid), calls);
            assertTrue(m.getUserCenterParams().contains("&accountNumber=" + uid + "&"));
            // the sign-in is tracked, and the new account's registration; a known account only signs in
            await(() -> NPCSdkManagerTest.count("common/sdkreg") == 1 && NPCSdkManagerTest.count("common/sdklogin") == 1);
            Map<String, String> reg = SdkServer.reports.stream().filter(r -> "common/sdkreg".equals(r.get("path"))).findFirst().get();
            assertEquals(Arrays.asList("tester", m.getDeviceid(game)), Arrays.asList(reg.get("zhanghao"), reg.get("dev")));
            // A second screen built from the same intent logs the same account in again.
            click(open(LoginActivity.class, in), "登录");
            await(() -> NPCSdkManagerTest.count("common/sdklogin") == 2);
            assertEquals(1, NPCSdkManagerTest.count("common/sdkreg"));
            // wrong password: the server's message, the screen stays
            LoginActivity again = open(LoginActivity.class, in.putExtra("record", "tester,bad"));
            click(again, "登录");
            await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(again.isFinishing());
        } finally {
            SdkServer.stop();
        }
        // The server is stopped; the rest of the test feeds results directly, so no network answer
        // can arrive.
        calls.clear();
        // several accounts: the user picks one
        m.onActivityResult(1000, 1009, new Intent().putExtra("user", user).putExtra("extra", "{}")
                .putExtra("token", "[{\"uid\":\"a\",\"token\":\"t\",\"status\":1},{\"uid\":\"b\",\"token\":\"t\",\"status\":1}]"));
        // Advances the paused looper clock by 300 ms so tasks posted with a delay up to that long
        // run; plain idle runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ChildAccountActivity child = open(ChildAccountActivity.class, shadowOf(game).getNextStartedActivityForResult().intent);
        // Picking account "b" leads to the single "socket:b" callback once the picker's result is
        // fed back.
        click(child, "b");
        feed(1000, child);
        // An empty token list, and a list whose only account has status 0, each end in a login
        // error.
        m.dealLoginRet("[]", user, "{}");
        m.dealLoginRet("[{\"uid\":\"c\",\"token\":\"t\",\"status\":0}]", user, "{}");
        assertEquals(List.of("socket:b", "error", "error"), calls);
    }

    @Test
    public void payScreenReturnGivesPayEnd() throws Exception {
        // Eighteen arguments all set to "6".
        Object[] args = new Object[18];
        Arrays.fill(args, "6"); // fits every game type's layout
        m.startPay(game, new NPCPayInfo(null, args));
        PayActivity pay = open(PayActivity.class, shadowOf(game).getNextStartedActivityForResult().intent);
        click(pay, "支付");
        // The screen finishes with RESULT_CANCELED, yet the pay listener is still called once the
        // result is fed back.
        await(pay::isFinishing); // the billing stand-in answers unpaid
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        feed(2000, pay);
        assertEquals(List.of("payEnd"), calls);
    }

    @Test
    public void userCenterOpensSignedAndCallsBackOnceOnClose() {
        // Logging in first puts the uid into the user centre parameters.
        loginAs("u9");
        List<String> codes = new ArrayList<>();
        m.openUserCenter(null, null, (code, args) -> codes.add(code));
        Intent in = shadowOf(game).getNextStartedActivity();
        String url = in.getStringExtra("url");
        // q is the query text between '?' and "&token=", the part the token signs.
        String q = url.substring(url.indexOf('?') + 1, url.indexOf("&token="));
        assertTrue(q.contains("&accountNumber=u9&"));
        // The token is the MD5 of exactly that query text followed by the client key constant, so
        // any change to parameter order or encoding changes the token.
        assertEquals(CAConstants.URL_userCenter + "?" + q + "&token=" + MD5Util.MD5(q + "YOUR_USER_CENTER_CLIENT_KEY"), url);
        FloatWebActivity web = open(FloatWebActivity.class, in);
        // The page's WebView loads the signed URL unchanged.
        assertEquals(url, shadowOf(find(web.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Back press and exitUserCenter together produce exactly one callback, with code "0".
        m.exitUserCenter();
        assertEquals(List.of("0"), codes);
    }

    @Test
    public void switchAccountConfirmLogsOut() {
        // logoutAccount shows the switch dialog; nothing is reported until the dialog is
        // confirmed.
        m.logoutAccount();
        press(SwitchDialog.class, BUTTON_POSITIVE);
        // Confirming reports a logout with code 2 and adds no text after it.
        assertEquals(List.of("logout:2"), calls);
    }

    @Test
    public void floatPermissionGrantedOrAskedThenLoginSucceeds() {
        // With the overlay permission already granted the check reports login success at once.
        ShadowSettings.setCanDrawOverlays(true);
        m.check_APP_OPS_SERVICE(game);
        assertEquals(List.of("loginSuccess"), calls);
        ShadowSettings.setCanDrawOverlays(false);
        m.check_APP_OPS_SERVICE(game);
        // Without the permission a dialog is shown, and declining it still reports login success.
        press(CheckOPSDialog.class, BUTTON_NEGATIVE);
        assertEquals(List.of("loginSuccess", "loginSuccess"), calls);
    }

    // Confirm ends the process (System.exit): a security manager turns any exit into an exception here.
    @Test
    public void exitCancelKeepsGameConfirmFinishesIt() {
        // Allows every permission check, so the manager can be removed again, but turns
        // System.exit into a SecurityException whose message carries the status.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            m.exit(game);
            press(ExitDialog.class, BUTTON_NEGATIVE);
            // Cancelling leaves the game activity running.
            assertFalse(game.isFinishing());
            m.exit(game);
            try {
                press(ExitDialog.class, BUTTON_POSITIVE);
            } catch (SecurityException e) {
                calls.add(e.getMessage());
            }
        } finally {
            // Removed in finally so later tests run without the exit check.
            System.setSecurityManager(null);
        }
        // The game is finished before exit is attempted, since the exception was raised after the
        // finish.
        assertTrue(game.isFinishing());
        assertEquals(List.of("exit 0"), calls);
    }

    @Test
    public void floatViewOnlyAfterLogin() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Result code 0 with no intent is not a login, so no float view can be shown.
        m.onActivityResult(1000, 0, null);
        m.showFloatView(game);
        assertEquals(0, content.getChildCount());
        loginAs("u9");
        m.showFloatView(game);
        // A second show while one is present adds no further view.
        m.showFloatView(game);
        assertEquals(1, content.getChildCount());
        m.removeFloatView();
        assertEquals(0, content.getChildCount());
    }
}
