/*
 * Runs Platform over a Robolectric activity with GPApiFactory, whose queued init codes and preset
 * pay and exit codes decide the SDK's answers, and checks Platform's state code and result after
 * each doAction. Every action Platform sends to the game is captured in actions through the
 * constructor callback. SDK answers arrive on the main looper, so tests call idle before reading
 * the state. The @After clears queued init codes so one case's leftovers do not reach the next.
 */
package platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.sdk.PackInitializeConfig;
import com.sdk.agent.Agent_impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import platform.network.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private final List<Object[]> actions = new ArrayList<>();
    private Activity activity;

    private Platform platform() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call builds a new activity and a Platform reporting into the shared actions list.
        return new Platform(activity, actions::add);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearQueuedInitCodes() {
        GPApiFactory.queueInitCodes();
    }

    @Test
    public void initReportsOnceInEitherOrder() {
        Platform p = platform();
        p.doAction("Initialize", null);
        assertEquals(0, p.getState());
        idle();
        assertEquals(1, p.getState());

        p = platform();
        idle();
        assertEquals(0, p.getState());
        p.doAction("Initialize", null);
        // Once initialised, Initialize reports 1 at once.
        assertEquals(1, p.getState());
        p.doAction("Login", null);
        idle();
        p.doAction("Initialize", null);
        // After a login the state stays 2: Initialize is not reported again.
        assertEquals(2, p.getState());
    }

    @Test
    public void initRetriesCode1AtMostThreeTimesThenReportsFailureAsCode3Does() {
        // Code 1 is retried: {1, 0} takes two calls and succeeds; after four 1s the retries stop,
        // the trailing 0 is never used and the state is 7, as after a single 3.
        int[][] codes = {{1, 0}, {1, 1, 1, 1, 0}, {3}};
        int[] calls = {2, 4, 1};
        int[] states = {1, 7, 7};
        for (int i = 0; i < codes.length; i++) {
            GPApiFactory.queueInitCodes(codes[i]);
            int before = GPApiFactory.initCalls;
            Platform p = platform();
            idle();
            p.doAction("Initialize", null);
            assertEquals(calls[i], GPApiFactory.initCalls - before);
            assertEquals(states[i], p.getState());
        }
    }

    @Test
    public void loginReportsUidAndTokenOrFailure() {
        Platform p = platform();
        idle();
        p.doAction("Login", null);
        assertEquals(0, p.getState());
        idle();
        assertEquals(2, p.getState());
        // Reads the agent's private IGPApi by reflection to compare against the reported uid and
        // token.
        IGPApi gp = ReflectionHelpers.getField(ReflectionHelpers.getField(p, "agent"), "mIGPApi");
        assertNotNull(gp.getLoginUin());
        assertArrayEquals(new String[]{gp.getLoginUin(), gp.getLoginToken()}, p.getResult());

        // With init code 3, a login reports state 3.
        GPApiFactory.queueInitCodes(3);
        p = platform();
        idle();
        p.doAction("Login", null);
        idle();
        assertEquals(3, p.getState());
    }

    @Test
    public void logoutIsHeard() {
        Platform p = platform();
        idle();
        p.doAction("Login", null);
        idle();
        p.doAction("Logout", null);
        assertEquals(4, p.getState());
        assertEquals(0, p.getResult().length);
    }

    @Test
    public void payPaidAndUnpaid() {
        Platform p = platform();
        idle();
        // Price "6.5" at index 3 becomes 6.5f; the serial joins arguments 0, 2, 4 and 6 and 13
        // digits with underscores.
        Object[] args = {"tok", "ord", "prod", "6.5", "pk", "Liu", "s1", "Server 1", "m", "6", "1", "acc", "key"};
        // The preset code covers only the next payment: 0 gives state 5, and the following payment
        // gives 6.
        GPApiFactory.setNextPayCode(0);
        p.doAction("Pay", args);
        idle();
        assertEquals(5, p.getState());
        GPSDKGamePayment pay = GPApiFactory.lastPayment;
        assertEquals(6.5f, pay.mItemPrice, 0f);
        assertTrue(pay.mSerialNumber, pay.mSerialNumber.matches("tok_prod_pk_s1_\\d{13}"));
        assertEquals(pay.mSerialNumber, pay.mReserved);

        p.doAction("Pay", args);
        idle();
        assertEquals(6, p.getState());
    }

    @Test
    public void exitFinishesOnlyOnResult1() {
        Platform p = platform();
        idle();
        // An exit answered with 0 leaves the activity; the next exit, with the default answer,
        // finishes it.
        GPApiFactory.setNextExitCode(0);
        p.doAction("Exit", null);
        idle();
        assertFalse(activity.isFinishing());
        p.doAction("Exit", null);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleInfoIsUploadedAndSubmitReadsCreateTime() {
        Platform p = platform();
        idle();
        // The five arguments fill server id, server name, player id, nickname and level in order.
        p.doAction("SubmitRoleInfo", new Object[]{"s1", "Server 1", "r9", "Liu", "12"});
        idle();
        GPSDKPlayerInfo info = GPApiFactory.lastPlayerInfo;
        assertArrayEquals(new String[]{"s1", "Server 1", "r9", "Liu", "12"},
                new String[]{info.mServerId, info.mServerName, info.mPlayerId, info.mPlayerNickName, info.mGameLevel});

        Object[] submit = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "1700000000000"};
        // An 11-argument submit, a one-argument submit, Level_up and an unknown action all return
        // without error.
        p.doAction("submit", submit);
        p.doAction("submit", new Object[]{"only"});
        p.doAction("Level_up", submit);
        p.doAction("Other", null);
        // A non-numeric 11th argument makes doAction throw NumberFormatException.
        submit[10] = "not a time";
        try {
            p.doAction("submit", submit);
            fail("the 11th submit arg is the create time");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void globalVariablesReachTheGame() {
        platform();
        // The first action sent is InitializeConfig followed by 24 values, eight name, type and
        // value triples.
        Object[] config = actions.get(0);
        assertEquals("InitializeConfig", config[0]);
        List<Object> triples = Arrays.asList(config).subList(1, config.length);
        assertEquals(24, triples.size());
        assertEquals(Arrays.asList("Agent", "String", GlobalConfig.agent), triples.subList(0, 3));
        assertEquals(Arrays.asList("Channel", "String", GlobalConfig.channel), triples.subList(3, 6));
        assertEquals(Arrays.asList("AppWillCheckExit", "Boolean", "true"), triples.subList(18, 21));

        // Agent "500" sets UseOfficialSDK true in the third triple; "501" sets it false.
        String[] official = new Agent_impl().getGlobalVarStr(new PackInitializeConfig(), "500", "7");
        String[] other = new Agent_impl().getGlobalVarStr(new PackInitializeConfig(), "501", "7");
        assertArrayEquals(new String[]{"UseOfficialSDK", "Boolean", "true"}, Arrays.copyOfRange(official, 6, 9));
        assertArrayEquals(new String[]{"UseOfficialSDK", "Boolean", "false"}, Arrays.copyOfRange(other, 6, 9));
    }

    @Test
    public void sdkLogoutRestartsGame() {
        platform();
        idle();
        // An SDK-side logout makes Platform send RestartGame as its latest action.
        GPApiFactory.raiseSdkLogout();
        assertArrayEquals(new Object[]{"RestartGame"}, actions.get(actions.size() - 1));
    }

    @Test
    public void deviceInfoFilledWhenPlatformStarts() {
        // deviceInfo is static, so it is cleared first to see what this construction fills in;
        // resolution is written as width*height.
        Platform.deviceInfo.clear();
        platform();
        assertEquals("" + Build.VERSION.SDK_INT, Platform.deviceInfo.get("sysversion"));
        assertTrue(Platform.deviceInfo.get("resolution").matches("\\d+\\*\\d+"));
        assertTrue(Platform.deviceInfo.keySet().containsAll(Arrays.asList("model", "imei", "mac", "devid", "productionTime")));
    }
}
