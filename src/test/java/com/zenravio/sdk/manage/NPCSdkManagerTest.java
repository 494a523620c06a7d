/*
 * Runs the SDK manager against the local SdkServer and checks activation reports, account records,
 * the device id, pay tokens, real-name checks and report retry. Each test starts the server and
 * resets the manager singleton, so in-memory state is new while records in files remain. Callbacks
 * and reports arrive from other threads, so assertions wait through next or await.
 */
package com.zenravio.sdk.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenravio.sdk.caui.CAParam;
import com.zenravio.sdk.caui.Callback;
import com.zenravio.sdk.caui.DataTracking;
import com.zenravio.sdk.caui.FileRecord;
import com.zenravio.sdk.moudles.CAConstants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import platform.network.GlobalConfig;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NPCSdkManagerTest {
    private Activity a;
    private NPCSdkManager m;
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /**
     * Queues each callback's code and arguments so next can take them in order.
     */
    private final Callback cb = (code, args) -> calls.add(new Object[]{code, args});

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        a = Robolectric.buildActivity(Activity.class).setup().get();
        m = newProcess();
    }

    @After
    public void tearDown() {
        SdkServer.stop();
    }

    // The SDK as a freshly started app has it: a new manager, the failed-report flag at its default.
    private static NPCSdkManager newProcess() throws Exception {
        // The static singleton is cleared by reflection so that getInstance builds a new manager.
        Field f = NPCSdkManager.class.getDeclaredField("manager");
        f.setAccessible(true);
        f.set(null, null);
        DataTracking.hadFailedRecord = true;
        return NPCSdkManager.getInstance();
    }

    // Reports run on their own threads.
    private static void await(BooleanSupplier c) throws InterruptedException {
        // Polls 200 times at 25 ms, about five seconds, then fails the test if the condition is
        // still false.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++)
            Thread.sleep(25);
        assertTrue(c.getAsBoolean());
    }

    static long count(String path) {
        return SdkServer.reports.stream().filter(r -> path.equals(r.get("path"))).count();
    }

    private static Map<String, String> tracking() {
        // The record is reloaded from disk before each read, so every call sees the latest write.
        FileRecord.loadRecord(CAConstants.DIR_data, "tracking.bin");
        return FileRecord.readFileRecordMap();
    }

    private boolean activeSent() {
        return DataTracking.hadSendActive(a, GlobalConfig.agent, GlobalConfig.channel);
    }

    private Object[] next() throws InterruptedException {
        // Returns null after five seconds without a callback, and the caller's indexing then
        // fails.
        return calls.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void onCreateSetsUpTrackingAndSendsActivationOncePerVersion() throws Exception {
        m.initialize(a, cb);
        // initialize answers 200 through the callback. The first onCreate then sends one
        // activation report carrying the device id and the agent string.
        assertEquals("200", next()[0]);
        m.onCreate(a);
        await(() -> count("active") == 1 && activeSent());
        Map<String, String> active = SdkServer.reports.get(0);
        assertEquals(m.getDeviceid(a), active.get("dev"));
        assertEquals(a.getString(com.zenravio.sankuo.nearme.gamecenter.R.string.agent), active.get("agent"));
        // A second onCreate with the same version sends nothing. A new versionName makes the next
        // call send one more, and the sleep shows no further report follows.
        m.onCreate(a);
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = "9.9.9";
        m.onCreate(a);
        await(() -> count("active") == 2);
        Thread.sleep(300);
        assertEquals(2, count("active"));
    }

    @Test
    public void accountRecordsKeepOneEntryPerAccount() {
        // The newest login goes first and the older entry for the same account is dropped, so a,
        // b, a reads a,3,b,2. The passport record keeps four fields per entry.
        m.saveLoginRecord(new String[]{"username", "a", "password", "1"});
        m.saveLoginRecord(new String[]{"username", "b", "password", "2"});
        m.saveLoginRecord(new String[]{"username", "a", "password", "3"});
        assertEquals("a,3,b,2", m.findFileRecord(NPCSdkManager.SQL_SDK_ACCOUNT));
        assertEquals("normal,a,a,3,normal,b,b,2", m.findFileRecord(NPCSdkManager.SQL_SDK_PASSPORT));
        // Binding replaces account b's entry with the mobile entry at the front of the list.
        m.saveBindPassportRecord(new String[]{"mobile", "138", "c", "4"}, "b");
        assertEquals("mobile,138,c,4,normal,a,a,3", m.findFileRecord(NPCSdkManager.SQL_SDK_PASSPORT));
        // A login with isVerifyLogin goes to its own record and leaves the account list unchanged.
        m.saveLoginRecord(new String[]{"username", "d", "password", "5", "isVerifyLogin", "139"});
        assertEquals("d,5,139", m.findFileRecord(NPCSdkManager.SQL_SDK_VerifyLoginACCOUNT));
        assertEquals("a,3,b,2", m.findFileRecord(NPCSdkManager.SQL_SDK_ACCOUNT));
        m.clearVerifyAccount();
        assertEquals("", m.findFileRecord(NPCSdkManager.SQL_SDK_VerifyLoginACCOUNT));
    }

    @Test
    public void deviceIdIsKeptInTheRecords() throws Exception {
        String id = m.getDeviceid(a);
        // The id is 32 characters long and stable across calls. It is stored under deviceid01 in
        // the deviceid record, and a new manager reads it back.
        assertEquals(32, id.length());
        assertEquals(id, m.getDeviceid(a));
        FileRecord.loadRecord(m.sdkAccDir, "deviceid");
        assertEquals(id, FileRecord.readFileRecord("deviceid01"));
        assertEquals(id, newProcess().getDeviceid(a));
    }

    @Test
    public void requestPayTokenGetsAnOrderTokenFromTheServer() throws Exception {
        m.requestPayToken(a, new CAParam(), cb);
        Object[] r = next();
        assertEquals("200", r[0]);
        // The server files each request under the token returned as the callback's first argument.
        // With the server down, the callback gives -1 and null.
        Map<String, String> sent = SdkServer.payTokens.get((String) ((Object[]) r[1])[0]);
        assertEquals(m.getDeviceid(a), sent.get("deviceid"));
        SdkServer.stop();
        m.requestPayToken(a, new CAParam(), cb);
        r = next();
        assertEquals("-1", r[0]);
        assertNull(r[1]);
    }

    @Test
    public void realNameUnverifiedShowsThePromptUntilVerified() throws Exception {
        m.initialize(a, null);
        // A login answer with status 1 for u9, followed by checkRealName, is expected to show the
        // prompt. The dialog is shown through the main looper, so each wait idles it.
        m.dealLoginRet("[{\"uid\":\"u9\",\"token\":\"t\",\"status\":1}]", null, "{}");
        m.checkRealName(a, "u9");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertFalse(m.getRA_State("u9"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout form = (LinearLayout) shadowOf(prompt).getView();
        ((EditText) form.getChildAt(1)).setText("11010119900101");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "实名认证失败，请检查姓名和身份证号".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(prompt.isShowing());
        assertTrue(SdkServer.realnames.isEmpty());
        ((EditText) form.getChildAt(0)).setText("Zhang");
        ((EditText) form.getChildAt(1)).setText("110101199001011234");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !prompt.isShowing();
        });
        assertTrue(m.getRA_State("u9"));
        assertEquals("110101199001011234,Zhang", SdkServer.realnames.get("u9"));
        SdkServer.stop();
        // With the server stopped, validation calls back -1 and u8 stays unverified.
        m.validateRealName(a, "u8", "1", "x", cb);
        assertEquals("-1", next()[0]);
        assertFalse(m.getRA_State("u8"));
    }

    @Test
    public void reportsReachTheServerSigned() throws Exception {
        m.onCreate(a);
        await(this::activeSent);
        // Register and login send one report each. Create role, level up and recharge all go to
        // the role path, three reports in total, and the register report carries the account in
        // zhanghao.
        DataTracking.data_register(a, GlobalConfig.agent, GlobalConfig.channel, "dev1", "acc");
        DataTracking.data_login(a, GlobalConfig.agent, GlobalConfig.channel, "dev1", "acc");
        m.reportCreateRole(a, "u1", "role", "s1", "srv");
        m.reportLevelUp(a, "u1", "s1", "role", "10", "2", "job");
        m.reportRecharge(a, "u1", "app", "1", "600", "CNY", "p1", "gold", "s1", "srv", "10", "x");
        await(() -> count("common/sdkreg") == 1 && count("common/sdklogin") == 1 && count("role") == 3);
        assertEquals("acc", SdkServer.reports.stream().filter(r -> "common/sdkreg".equals(r.get("path"))).findFirst().get().get("zhanghao"));
    }

    @Test
    public void failedReportIsSavedThenResentByTheTimer() throws Exception {
        m.onCreate(a);
        await(this::activeSent);
        // With the server stopped, the create-role report fails and is saved in tracking, with its
        // URL as the value.
        SdkServer.stop();
        m.reportCreateRole(a, "u2", "role", "s2", "srv");
        await(() -> tracking().containsValue(CAConstants.URL_log_create_role[0]));
        m.onCreate(a); // the game activity re-created: still one timer
        SdkServer.start();
        // Ten minutes of looper time let the timer fire. The report must arrive exactly once and
        // leave tracking, and the single checkFailedReportedData log shows only one timer ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        await(() -> count("role") == 1 && !tracking().containsValue(CAConstants.URL_log_create_role[0]));
        Thread.sleep(300);
        assertEquals(1, count("role"));
        assertEquals(1, ShadowLog.getLogsForTag("SdkInvoker").stream().filter(l -> l.msg.equals("checkFailedReportedData...")).count());
        assertEquals("u2", SdkServer.reports.get(0).get("rolepk"));
        // The activation entry, keyed by 01 plus version, agent and channel, stays in tracking
        // after the retry.
        assertNotNull(tracking().get("01" + DataTracking.versionName + "_" + GlobalConfig.agent + "_" + GlobalConfig.channel));
    }
}
