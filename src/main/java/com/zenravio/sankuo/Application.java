/*
 * Connects the Android activity host to the game engine. getAdaManager creates the GameManager,
 * initModule sets up storage, config and the Platform object, and invokeFunction answers engine
 * calls by switching on the function name's hash. putAction only queues action arrays under a
 * lock; beforeFrameProcess later drains that queue and runs each entry through handleAction.
 * Lifecycle callbacks forward named events to the platform once initModule has created it. The
 * static gameStatus is set by setGameStatusReady and read back through invokeFunction.
 */
package com.zenravio.sankuo;

import adapter.AdaApplication;
import adapter.AdaContext;
import adapter.AdaManager;
import adapter.AdaResource;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.DeviceIds;

import common.ObjectList;
import common.Queue;

import engine.Config;
import engine.detail.Value;

import extend.Storage;

import game.GameManager;

import platform.Actionable;
import platform.Platform;

public class Application extends AdaApplication implements Actionable
{
    /**
     * Static and shared across instances; starts at 0 and only setGameStatusReady assigns it here,
     * to 2.
     */
    public static int gameStatus;
    /**
     * Set in getAdaManager, which must have run before a RestartGame or ExitGame action is
     * handled, since handleAction dereferences it without a check.
     */
    private GameManager gameManager;
    /**
     * Guarded by its own monitor in both putAction and beforeFrameProcess, so producers and the
     * drain never touch it at the same time.
     */
    private Queue actionQueue;

    /**
     * Null until initModule runs, which is why every lifecycle callback checks it before
     * forwarding.
     */
    private Platform platform;

    public Application()
    {
        actionQueue = new Queue();
    }

    /**
     * Returns null for any non-list value; otherwise every element must be a Value and is turned
     * into its string form, so a list of two Values gives a two-element array of Strings.
     */
    private Object[] toStringArray(Value value)
    {
        if(value.getType() != Value.TYPE_LIST)
        {
            return null;
        }
        ObjectList data = value.getList();
        Object[] result = new Object[data.size()];
        for (int i = 0; i < data.size(); ++i)
        {
            result[i] = ((Value)data.get(i)).toString();
        }
        return result;
    }

    /**
     * Every element must be a String because of the cast; each is wrapped in a Value and the whole
     * is returned as one list Value.
     */
    private Value fromStringArray(Object[] data)
    {
        ObjectList result = new ObjectList();
        for (int i = 0; i < data.length; ++i)
        {
            result.add(new Value((String)data[i]));
        }
        return new Value(result);
    }

    /**
     * Returns 0 when there is no active connected network, 1 when the type name is MOBILE and 2
     * when it is WIFI, compared case-insensitively; any other connected type also gives 0.
     */
    public int getNetworkType()
    {
        int detail = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected())
        {
            String typeName = activeNetInfo.getTypeName();
            if (typeName.equalsIgnoreCase("MOBILE"))
            {
                detail = 1;
            }
            if (typeName.equalsIgnoreCase("WIFI"))
            {
                detail = 2;
            }
        }
        return detail;
    }

    /**
     * All four arguments are ignored; the only effect is setting the shared status to 2.
     */
    protected void setGameStatusReady(int gameversion, String remoteURL, boolean versionHit, String fullURL)
    {
        gameStatus = 2;
    }

    /**
     * param[0] is the action name; names other than the three handled here fall through with no
     * effect.
     */
    public void handleAction(Object[] param)
    {
        String name = (String)param[0];
        if (name.equals("InitializeConfig"))
        {
            // entries come in triples: key, type, value
            for(int i = 1; i < param.length; i += 3)
            {
                // For a param length of 7, i takes 1 and 4, reading two triples; unknown type
                // strings are skipped, and a non-integer Number value makes Integer.parseInt
                // throw.
                String key = (String)param[i + 0];
                String type = (String)param[i + 1];
                String value = (String)param[i + 2];

                if(type.equals("Boolean"))
                {
                    Config.set(key, Boolean.parseBoolean(value));
                }
                else if(type.equals("Number"))
                {
                    Config.set(key, Integer.parseInt(value));
                }
                else if(type.equals("String"))
                {
                    Config.set(key, value);
                }
            }
        }
        else if(name.equals("RestartGame"))
        {
            // Cancels and clears the running task first so it does not carry on into the restarted
            // game.
            if (gameManager.activeTask != null)
            {
                gameManager.activeTask.cancel();
                gameManager.activeTask = null;
            }
            gameManager.restart();
        }
        else if(name.equals("ExitGame"))
        {
            gameManager.exit();
        }
    }

    @Override
    public void beforeFrameProcess()
    {
        // The whole drain holds the lock, so a putAction call waits until every queued action has
        // been handled.
        synchronized(actionQueue)
        {
            while(actionQueue.size() > 0)
            {
                Object[] action = (Object[])actionQueue.take();
                handleAction(action);
            }
        }
    }

    @Override
    protected void exitConfirm()
    {
        // When the config flag is true, exit is handed to the platform's Exit action and the
        // default confirmation is skipped.
        if (Config.getBoolean("AppWillCheckExit"))
        {
            platform.doAction("Exit", null);
            return;
        }
        super.exitConfirm();
    }
    @Override
    public AdaManager getAdaManager(AdaContext adaContext)
    {
        // Each call builds a new GameManager and replaces the reference that handleAction uses.
        gameManager = new GameManager(this, adaContext);
        return gameManager;
    }

    @Override
    public void initModule()
    {
        // A missing stored version or one other than 4 wipes the resource base directory, then 4
        // is saved so later launches skip the wipe.
        Storage.open("clearversion");
        Storage.load();
        Value version = Storage.get("version");
        if(version == null || version.getInt() != 4)
        {
            AdaResource.clearBaseDirectory();
            Storage.put("version", new Value(4));
            Storage.save();
        }
        Config.set("OS", 1);
        // Lifecycle events that arrive before this line are not forwarded to the platform.
        platform = new Platform(this, this);
    }

    @Override
    public boolean invokeFunction(String name, Object object, Object object2)
    {
        // object holds the argument Values and object2 receives the result; the method returns
        // true when the name matched a case and false otherwise.
        Value[] param = (Value[])object;
        Value result = (Value)object2;
        // dispatch by the hash code of the function name
        switch (name.hashCode())
        {
            case 1959477130:
            {
                // Any exception or a null id both leave an empty string as the result.
                try
                {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = DeviceIds.getDeviceId(manager);
                    result.setString(deviceId == null ? "" : deviceId);
                }
                catch(Exception exception)
                {
                    result.setString("");
                }
                return true;
            }
            case 2054217684:
            {
                // Expects exactly four arguments, in the order int, string, boolean, string.
                setGameStatusReady(param[0].getInt(), param[1].getString(), param[2].getBoolean(), param[3].getString());
                return true;
            }
            case -1626702538:
            {
                result.setInt(platform.getState());
                return true;
            }
            case 1482933689:
            {
                result.setInt(gameStatus);
                return true;
            }
            case -65120089:
            {
                // The second argument becomes a String array, or null if it is not a list.
                platform.doAction(param[0].getString(), toStringArray(param[1]));
                return true;
            }
            case -542156326:
            {
                result.setValue(fromStringArray(platform.getResult()));
                return true;
            }
            case -2031559549:
            {
                result.setInt(getNetworkType());
                return true;
            }
            case -1416707117:
            {
                result.setInt(4);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platform != null) {
            // The request code, result code and intent are passed together as one array.
            platform.doAction("Result", new Object[]{requestCode, resultCode, data});
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (platform != null) {
            platform.doAction("Intent", new Object[]{intent});
        }

    }

    @Override
    public void onDestroy() {
        // The platform is told before super runs here and in onRestart, but after super in the
        // start, stop, pause and resume callbacks.
        if (platform != null) {
            platform.doAction("Destroy", null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        if (platform != null) {
            platform.doAction("Restart", null);
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (platform != null) {
            platform.doAction("Start", null);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (platform != null) {
            platform.doAction("Stop", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (platform != null) {
            platform.doAction("Pause", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (platform != null) {
            platform.doAction("Resume", null);
        }
    }

    @Override
    public void putAction(Object[] param)
    {
        synchronized(actionQueue)
        {
            actionQueue.add(param);
        }
    }
}
