package platform;

import android.app.Activity;
import android.content.Intent;

import com.sdk.PackInitializeConfig;
import com.sdk.agent.Agent_impl;
import com.sdk.base.interfaces.NPCInitSDKListener;
import com.sdk.base.interfaces.NPCPayResultListener;
import com.sdk.base.interfaces.NPCUserListener;
import com.sdk.base.interfaces.SdkInterface;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCRoleInfo;
import com.sdk.base.model.NPCUser;

import java.util.HashMap;
import java.util.Map;

import platform.common.DeviceState;
import platform.network.GlobalConfig;

/**
 * Joins the game to the channel SDK agent.
 *
 * Actions the game sends through doAction(name, args):
 *   Initialize                   game side ready; with the SDK's own init the agent reports once
 *   Login, Logout, Exit          sign in, sign out, exit through the SDK (a confirmed exit finishes)
 *   Pay          13 strings      NPCPayInfo layout of GAME_TYPE 1: payToken, order, productid,
 *                                price (yuan), rolePK, roleName, serverid, servername,
 *                                model, basePrice, num, accName, appkey
 *   SubmitRoleInfo  5 strings    serverId, serverName, roleId, roleName, roleLevel: uploaded,
 *                                and kept as the role of later payments
 *   Result {requestCode, resultCode, Intent}, Intent {Intent}, Destroy, Restart, Start, Stop,
 *   Pause, Resume                the activity's lifecycle, to the agent
 *   anything else                the agent's doAction_cover (submit, Level_up), else its doAction
 *
 * State codes (getState) and results (getResult) set by the SDK's callbacks:
 *   0  nothing reported yet      {}
 *   1  init finished             {}
 *   2  login success             {uid, token}
 *   3  login failed              {message}
 *   4  logged out                {}
 *   5  pay success               {}
 *   6  pay failed                {}
 *   7  init failed               {}
 *
 * Actions posted to the game: {"InitializeConfig", name, type, value, ...} once at start,
 * {"RestartGame"} when the SDK signs out by itself.
 */
public class Platform {
    private static final int STATE_NONE = 0;
    private static final int STATE_INIT = 1;
    private static final int STATE_LOGIN = 2;
    private static final int STATE_LOGIN_FAILED = 3;
    private static final int STATE_LOGOUT = 4;
    private static final int STATE_PAY = 5;
    private static final int STATE_PAY_FAILED = 6;
    private static final int STATE_INIT_FAILED = 7;

    public static Map<String, String> deviceInfo = new HashMap<String, String>();
    /** Picks the NPCPayInfo argument layout of the game's Pay action. */
    public static int GAME_TYPE = 1;

    private final Actionable actionable;
    private final SdkInterface agent;
    private NPCRoleInfo currentRole;
    private int state = STATE_NONE;
    private String[] result = new String[0];

    private final NPCUserListener userListener = new NPCUserListener() {
        @Override
        public void onLoginSuccess(NPCUser user, Object data) {
            report(STATE_LOGIN, user.getUid(), user.getToken());
        }

        @Override
        public void onLoginFailed(String message, Object data) {
            report(STATE_LOGIN_FAILED, message);
        }

        @Override
        public void onLogout(Object data) {
            report(STATE_LOGOUT);
        }
    };

    private final NPCInitSDKListener initListener = new NPCInitSDKListener() {
        @Override
        public void onInitFinish(int code, Object data) {
            report(code == 0 ? STATE_INIT : STATE_INIT_FAILED);
        }
    };

    private final NPCPayResultListener payListener = new NPCPayResultListener() {
        @Override
        public void onPayResult(int code, Object data) {
            report(code == 0 ? STATE_PAY : STATE_PAY_FAILED);
        }
    };

    public Platform(Activity activity, Actionable actionable) {
        this.actionable = actionable;
        GlobalConfig.init(activity);
        new DeviceState().initState(activity);
        agent = new Agent_impl();
        agent.activity = activity;
        agent.userListener = userListener;
        agent.platform = this;
        agent.onCreate();
        String[] vars = agent.getGlobalVarStr(new PackInitializeConfig(), GlobalConfig.agent, GlobalConfig.channel);
        Object[] action = new Object[vars.length + 1];
        action[0] = "InitializeConfig";
        System.arraycopy(vars, 0, action, 1, vars.length);
        actionable.putAction(action);
    }

    public void doAction(String name, Object[] args) {
        switch (name) {
            case "Initialize":
                // the agent reads neither flag
                agent.Initialize(false, false, initListener);
                break;
            case "Login":
                agent.login();
                break;
            case "Logout":
                agent.logout();
                break;
            case "Pay":
                agent.pay(new NPCPayInfo(currentRole, args), payListener);
                break;
            case "Exit":
                agent.exit(null);
                break;
            case "SubmitRoleInfo":
                currentRole = new NPCRoleInfo((String) args[0], (String) args[1], (String) args[2],
                        (String) args[3], (String) args[4]);
                agent.submitGameInfo(1, currentRole);
                break;
            case "Result":
                agent.onActivityResult((Integer) args[0], (Integer) args[1], (Intent) args[2]);
                break;
            case "Intent":
                agent.onNewIntent((Intent) args[0]);
                break;
            case "Destroy":
                agent.onDestroy();
                break;
            case "Restart":
                agent.onRestart();
                break;
            case "Start":
                agent.onStart();
                break;
            case "Stop":
                agent.onStop();
                break;
            case "Pause":
                agent.onPause();
                break;
            case "Resume":
                agent.onResume();
                break;
            default:
                if (!agent.doAction_cover(name, args)) {
                    agent.doAction(name, args);
                }
                break;
        }
    }

    // The SDK reports on the UI thread while the game reads on its frame thread.
    private synchronized void report(int state, String... result) {
        this.result = result;
        this.state = state;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized String[] getResult() {
        return result;
    }

    public void restartGame() {
        actionable.putAction(new Object[]{"RestartGame"});
    }
}
