/*
 * Drives the game activity under Robolectric and checks what its frame task and the platform
 * bridge do with queued actions. Actions go in through putAction and run later on the frame
 * thread, so tests call drain or waitFor before asserting. Config and Storage are static, so
 * values set in one step stay visible to the next activity started.
 */
package com.zenravio.sankuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sdk.agent.Agent_impl;

import engine.Config;
import engine.detail.Value;
import extend.Storage;
import game.GameManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The game activity as the frame task and the platform drive it. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
    private ActivityController<Application> game;

    private Application boot()
    {
        game = Robolectric.buildActivity(Application.class).setup();
        return game.get();
    }

    /**
     * Polls up to 300 times. Each round idles the paused main looper, so posted UI work such as
     * finish can run, then sleeps 10 ms. After about three seconds the final assert fails the
     * test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the frame task has run every action queued so far. */
    private void drain(Application app) throws InterruptedException
    {
        // The nanoTime suffix gives a key no earlier drain set, so a leftover true cannot end the
        // wait early. Queued actions run in order, so once the marker is true every earlier action
        // has run.
        String key = "mark" + System.nanoTime();
        app.putAction(new Object[]{"InitializeConfig", key, "Boolean", "true"});
        waitFor(() -> Config.getBoolean(key));
    }

    /** A string whose hashCode is hash: its base-31 digits as chars. */
    private static String named(int hash)
    {
        // Masking to an unsigned long keeps remainders non-negative for negative hashes.
        // String.hashCode is c0*31^4 + c1*31^3 + c2*31^2 + c3*31 + c4 modulo 2^32, so the four low
        // base-31 digits go into c[4] down to c[1] and the rest into c[0]. Example: 31 gives
        // 0,0,0,1,0, whose hash is 1*31 = 31.
        long rest = hash & 0xFFFFFFFFL;
        char[] c = new char[5];
        for (int i = 4; i > 0; i--, rest /= 31)
        {
            c[i] = (char)(rest % 31);
        }
        c[0] = (char)rest;
        return new String(c);
    }

    private static File touch(File folder, String name) throws Exception
    {
        folder.mkdirs();
        File f = new File(folder, name);
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void startClearsBaseFolderOncePerVersion() throws Exception
    {
        // The first start must remove the old file and leave version 4 in the store. A start with
        // that version keeps a new file, and writing version 3 back makes the next start clear the
        // folder again.
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "base");
        File old = touch(base, "old.dat");
        boot();
        assertFalse(old.exists());
        Storage.open("clearversion");
        Storage.load();
        assertEquals(4, Storage.get("version").getInt());
        File kept = touch(base, "kept.dat");
        game.destroy();
        boot();
        assertTrue(kept.exists());
        // Storage keeps this as "i3", which the next start reads back as the int 3.
        Storage.put("version", new Value(3));
        Storage.save();
        game.destroy();
        boot();
        assertFalse(kept.exists());
        game.destroy();
    }

    @Test
    public void initializeConfigLandsInConfig() throws Exception
    {
        // Both flags are cleared first, so only the InitializeConfig action queued by the Platform
        // constructor can turn them true.
        Config.set("AppWillCheckExit", false);
        Config.set("NewDKApi", false);
        Application app = boot();
        drain(app);
        assertTrue(Config.getBoolean("AppWillCheckExit") && Config.getBoolean("NewDKApi"));
        assertFalse(Config.getBoolean("AppWillShowLogo"));
        // Entries follow the action name in threes: name, type and value. Number turns "1" into
        // the Integer 1, while String keeps "true" as text.
        app.putAction(new Object[]{"InitializeConfig", "n", "Number", "1", "s", "String", "true"});
        drain(app);
        Map<String, Object> values = ReflectionHelpers.getStaticField(Config.class, "values");
        assertEquals(1, values.get("n"));
        assertEquals("true", values.get("s"));
        game.destroy();
    }

    @Test
    public void restartRunsAFreshFrameTaskAndExitFinishes() throws Exception
    {
        Application app = boot();
        java.lang.reflect.Field f = Application.class.getDeclaredField("gameManager");
        f.setAccessible(true);
        GameManager manager = (GameManager)f.get(app);
        TimerTask first = manager.activeTask;
        app.putAction(new Object[]{"RestartGame"});
        drain(app);
        // RestartGame must install a new task. Calling cancel on the first task returns false
        // because start has already cancelled it.
        assertNotSame(first, manager.activeTask);
        assertFalse(first.cancel());
        app.putAction(new Object[]{"ExitGame"});
        waitFor(app::isFinishing);
        game.destroy();
    }

    @Test
    public void invokeFunctionCases() throws Exception
    {
        Application app = boot();
        Value r = new Value(0);
        // Function names are built by named from their hashes. This call is expected to give an
        // empty string without the phone-state permission, and the shadow's device id once that
        // permission is granted.
        assertTrue(app.invokeFunction(named(1959477130), null, r));
        assertEquals("", r.getString());
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
        app.invokeFunction(named(1959477130), null, r);
        assertEquals("dev-1", r.getString());

        // gameStatus is static and is reset before the call with four values; the status read back
        // afterwards is expected to be 2.
        Application.gameStatus = 0;
        Value[] ready = {new Value(53), new Value("u"), new Value(1), new Value("f")};
        assertTrue(app.invokeFunction(named(2054217684), ready, r));
        app.invokeFunction(named(1482933689), null, r);
        assertEquals(2, r.getInt());

        // platform action "Initialize" with no list: the init handshake then sets platform state 1
        assertTrue(app.invokeFunction(named(-65120089), new Value[]{new Value("Initialize"), new Value(0)}, r));
        // The platform state is set from an SDK callback, so the test polls until it reads 1. The
        // value read next is expected to have type 5, Value.TYPE_LIST.
        waitFor(() -> app.invokeFunction(named(-1626702538), null, r) && r.getInt() == 1);
        app.invokeFunction(named(-542156326), null, r);
        assertEquals(5, r.getType());

        ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves it null
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // An active Wi-Fi network is expected to give 2, and no active network 0.
        app.invokeFunction(named(-2031559549), null, r);
        assertEquals(2, r.getInt());
        shadowOf(cm).setActiveNetworkInfo(null);
        app.invokeFunction(named(-2031559549), null, r);
        assertEquals(0, r.getInt());

        app.invokeFunction(named(-1416707117), null, r);
        assertEquals(4, r.getInt());
        assertFalse(app.invokeFunction("", null, r));
        game.destroy();
    }

    @Test
    public void backKeyAsksOrHandsExitToThePlatform() throws Exception
    {
        Application app = boot();
        drain(app);
        // reset clears the latest dialog, so the null check below sees only what this back press
        // shows.
        ShadowAlertDialog.reset();
        app.onBackPressed();
        waitFor(app::isFinishing);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        game.destroy();

        app = boot();
        drain(app);
        // This is set after drain so the queued InitializeConfig cannot set it back. Without the
        // flag, back asks first: negative keeps the game and positive finishes it.
        Config.set("AppWillCheckExit", false);
        app.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.isFinishing());
        app.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
        game.destroy();
    }

    @Test
    public void resultsAndLifecycleReachThePlatform() throws Exception
    {
        Application app = boot();
        // This call is made before the agent is swapped, so it reaches the real agent, which logs
        // both codes under SdkInvoker.
        app.onActivityResult(7, 3, null);
        assertTrue(ShadowLog.getLogsForTag("SdkInvoker").stream().anyMatch(l -> l.msg.startsWith("reCode7  3")));
        List<String> heard = new ArrayList<>();
        // The platform's agent is replaced with one that records each lifecycle call, so the list
        // shows the order the activity forwards them in.
        ReflectionHelpers.setField(ReflectionHelpers.getField(app, "platform"), "agent", new Agent_impl() {
            @Override public void onNewIntent(Intent intent) { heard.add("Intent"); }
            @Override public void onStart() { heard.add("Start"); }
            @Override public void onRestart() { heard.add("Restart"); }
            @Override public void onResume() { heard.add("Resume"); }
            @Override public void onPause() { heard.add("Pause"); }
            @Override public void onStop() { heard.add("Stop"); }
            @Override public void onDestroy() { heard.add("Destroy"); }
        });
        game.pause().stop().restart().resume().newIntent(new Intent());
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("Pause", "Stop", "Restart", "Start", "Resume", "Intent", "Pause", "Stop", "Destroy"), heard);
        // the frame task stops with the activity
        app.putAction(new Object[]{"InitializeConfig", "afterDestroy", "Boolean", "true"});
        // Destroy has stopped the frame task, so after this wait the queued marker must still be
        // unset.
        Thread.sleep(200);
        assertFalse(Config.getBoolean("afterDestroy"));
    }
}
