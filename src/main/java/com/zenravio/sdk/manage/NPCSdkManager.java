/*
 * Connects a host game activity to the SDK's login, payment, real-name, user-center and tracking
 * features through one shared instance. onCreate loads constants and agent/channel config, sends
 * an activation event once and arms retries of failed reports. login and startPay launch SDK
 * activities with request codes 1000 and 2000. Their results return through onActivityResult,
 * which parses the login data, writes account and passport records through FileRecord and notifies
 * the registered listeners. context, agent, channel, the cached device id, IsLogin and
 * logincallBack are filled along that path, so onCreate or initialize must run before login.
 * Network calls run on plain threads and invoke their Callback on that worker thread.
 */
package com.zenravio.sdk.manage;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.DeviceIds;
import com.zenravio.sdk.caui.CAParam;
import com.zenravio.sdk.caui.Callback;
import com.zenravio.sdk.caui.DataTracking;
import com.zenravio.sdk.caui.FileRecord;
import com.zenravio.sdk.caui.Http_CA;
import com.zenravio.sdk.domain.LoginErrorMsg;
import com.zenravio.sdk.domain.LogincallBack;
import com.zenravio.sdk.domain.PaycallBack;
import com.zenravio.sdk.floatset.ExitDialog;
import com.zenravio.sdk.floatset.FloatView;
import com.zenravio.sdk.floatset.ui.FloatWebActivity;
import com.zenravio.sdk.listener.OnInitSdkListener;
import com.zenravio.sdk.listener.OnLoginListener;
import com.zenravio.sdk.listener.OnLogoutListener;
import com.zenravio.sdk.listener.OnPayListener;
import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.ui.ChildAccountActivity;
import com.zenravio.sdk.ui.LoginActivity;
import com.zenravio.sdk.ui.PayActivity;
import com.zenravio.sdk.utils.DeviceInfo;
import com.zenravio.sdk.utils.LogUtil;
import com.zenravio.sdk.utils.MD5Util;
import com.zenravio.sdk.utils.ToastUtil;
import com.zenravio.sdk.view.CheckOPSDialog;
import com.zenravio.sdk.view.SwitchDialog;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCUser;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.network.GameSocket;
import platform.network.GlobalConfig;

public class NPCSdkManager {
    public static boolean enableFlag = false;

    public static final boolean ENABLE_THIRD_ACCOUNT = false;
    /**
     * Set by onCreate and initialize; later methods cast it to Activity, so it must hold the host
     * activity.
     */
    public Context context = null;
    private OnLoginListener onLoginListener;
    private OnPayListener onPayListener;
    private static OnInitSdkListener InitListener;
    private OnLogoutListener onLogoutListener;
    /**
     * Replaced in onCreate by CAConstants.DIR_data; the separate device-id record file is kept in
     * this same directory.
     */
    public String sdkAccDir = "data/cydata";
    String sdkAccFile = "cy.bin";

    public static final String TAG = "SdkInvoker";

    /**
     * Maps uid to true once the server reports the user verified; only true is ever stored. It is
     * synchronized because worker threads in checkRealName and validateRealName write it while
     * getRA_State reads it.
     */
    private Map<String, Boolean> realnameStateMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * Used for the overlay settings screen; onActivityResult acts only on codes 1000 and 2000, so
     * that screen's result is not handled.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1;

    /**
     * The device id is set before getParamArr is handed to Http_CA, so the stored parameters
     * include it. The callback runs on the new worker thread, so UI work in it has to be posted to
     * the main thread.
     */
    public void requestPayToken(final Activity activity, CAParam param, final Callback callback) {
        param.setDeviceid(getDeviceid(activity));
        Http_CA.setPayTokenParams(param.getParamArr());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = Http_CA.http_getPayToken(activity);
                String ret = map.get("ret");
                // A missing "ret" gives null, which fails this comparison and is reported as
                // failure with null arguments.
                if ("200".equalsIgnoreCase(ret)) {
                    callback.operate(ret, new Object[]{map.get("msg")});
                } else {
                    callback.operate(ret, null);
                }
            }
        }).start();
    }

    /**
     * Order matters: CAConstants.initParams must run before DIR_data and FILE_data_acc are read,
     * and readAgentConfig must run before agent and channel go to DataTracking. Any exception is
     * only printed, which leaves the later steps undone.
     */
    public void onCreate(final Activity context) {
        this.context = context;
        try {
            LogUtil.checkLogCtrFile();
            CAConstants.initParams(context);
            DeviceInfo.getBrowserUserAgent(context);
            sdkAccDir = CAConstants.DIR_data;
            sdkAccFile = CAConstants.FILE_data_acc;


            readAgentConfig(context);
            DataTracking.init(context, sdkAccDir);
            // The activation event is sent only when DataTracking has no record of sending it for
            // this agent and channel.
            if (!DataTracking.hadSendActive(context, agent, channel))
                DataTracking.data_active(context, agent, channel, getDeviceid(context));
            startCheckFailedReportTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] payTypes = new int[]{1, 2, 3, 4, 6};
    /**
     * Counts login() calls on the singleton, so only the first call in the process gets
     * isFirstLogin true.
     */
    int loginCount = 0;
    /**
     * Set by onActivityResult; showFloatView does nothing while it is false.
     */
    boolean IsLogin = false;
    /**
     * agent and channel are filled from GlobalConfig in readAgentConfig and stay empty until
     * onCreate runs.
     */
    private String agent = "";
    private String channel = "";

    /**
     * The timer is armed only when DataTracking has pending failed records. The first retry comes
     * after 600000 ms, which is 10 minutes. Removing any queued copy first keeps repeated calls
     * from stacking runnables.
     */
    private void startCheckFailedReportTimer() {
        LogUtil.info(TAG, "startCheckFailedReportTimer");
        if (DataTracking.hadFailedRecord) {
            handler.removeCallbacks(checkFailedReportRunnable);
            handler.postDelayed(checkFailedReportRunnable, 600000);
        }
    }

    /**
     * Reposts itself every 10 * 60000 = 600000 ms while DataTracking.hadFailedRecord stays true,
     * and stops once it is cleared.
     */
    Runnable checkFailedReportRunnable = new Runnable() {

        @Override
        public void run() {
            DataTracking.checkFailedReportedData();
            if (DataTracking.hadFailedRecord)
                handler.postDelayed(checkFailedReportRunnable, 10 * 60000);
        }
    };
    private Callback initCallback = null;

    /**
     * Only stores the callback and context and reports "200" at once; no network work happens
     * here.
     */
    public void initialize(final Activity context, Callback initCallback) {
        this.initCallback = initCallback;
        LogUtil.debug(TAG, "sdk initialie");
        this.context = context;
        if (this.initCallback != null)
            this.initCallback.operate("200", null);
    }

    public void setLogLevel(int level) {
        LogUtil.setLogLevel(level);
    }


    public void login(final Activity context, CAParam param) {
        // this.context is set only by onCreate or initialize, so login refuses to run before
        // either one.
        if (this.context == null) {
            ToastUtil.showShort(context, "SDK未初始化");
            return;
        }
        try {
            if (param != null) {
                param.setDeviceid(getDeviceid(context));

                param.setAgent(agent);
                param.setChannel(channel);
            }

            // All saved records are read in one load. A missing record becomes the text "null"
            // through the + "" concatenation below, not an absent extra.
            Map<String, String> recordMap = findFileRecordMap();
            String accountRecord = recordMap.get(SQL_SDK_ACCOUNT);
            String guestAccountRecord = recordMap.get(SQL_SDK_GUESTACCOUNT);
            String VerifyAcc = recordMap.get(SQL_SDK_VerifyLoginACCOUNT);
            String preLoginType = recordMap.get(SQL_SDK_PreLoginType);
            String passportRecord = recordMap.get(SQL_SDK_PASSPORT);
            // Cached so that saveLoginRecord can merge the next login into this list without
            // rereading the file.
            this.accountRecord = accountRecord;
            LogUtil.debug(TAG, "本地账号...");
            LogUtil.info(TAG, "preLoginType:" + preLoginType);
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("record", accountRecord + "");
            intent.putExtra("guestRecord", guestAccountRecord + "");
            intent.putExtra("preLoginType", preLoginType + "");
            intent.putExtra("verifyRcode", VerifyAcc + "");
            intent.putExtra("passportRecord", passportRecord + "");
            String[] args = null;
            // Without a CAParam, a fixed test argument set is sent instead of the caller's values.
            if (param == null) {
                LogUtil.debug(TAG, "客户端未传入登录所需参数，使用测试参数");
                args = new String[]{"appid", "1",

                        "agent", "500",

                        "channel", "230",

                        "os", "1", "deviceid", "a6edc47f-8cb8-41c2-86e5-178757e230a4", "appkey", "YOUR_APP_KEY",};
            } else
                args = new String[]{"appid", param.getAppid(), "agent", param.getAgent(), "channel", param.getChannel(), "os", param.getOs(), "deviceid", param.getDeviceid(), "model", param.getModel(), "loginConfig", param.getLoginConfig(),};

            intent.putExtra("args", args);
            LogUtil.info(TAG, "loginCount:" + loginCount);
            if (loginCount == 0)
                intent.putExtra("isFirstLogin", true);
            else
                intent.putExtra("isFirstLogin", false);

            loginCount++;
            // Request code 1000 routes the LoginActivity result to the login branch of
            // onActivityResult.
            context.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Passport records are stored as comma-separated groups of four: type, name, uid, register.
    public void savePassportRecord(String olstrs[]) {
        // The new entry is written first, then each older group whose uid differs
        // (case-insensitive) is appended, so the list is most-recent-first with one entry per uid.
        // For example, stored "normal,a,a,p1,mobile,b,b,p2" plus {normal,b,b,p3} becomes
        // "normal,b,b,p3,normal,a,a,p1". Fields must not contain commas, or the groups shift.
        String type = olstrs[0];
        String name = olstrs[1];
        String uid = olstrs[2];
        String register = olstrs[3];

        String tmppassport = findFileRecord(SQL_SDK_PASSPORT);
        StringBuffer sb = new StringBuffer();

        sb.append(type + "," + name + "," + uid + "," + register);

        if (tmppassport != null) {
            String tmpstrs[] = tmppassport.split(",");
            for (int i = 0; i < tmpstrs.length; ) {
                // A trailing group with fewer than four fields is dropped.
                if (i + 3 >= tmpstrs.length)
                    break;
                String _type = tmpstrs[i];
                String _name = tmpstrs[i + 1];
                String _uid = tmpstrs[i + 2];
                String _register = tmpstrs[i + 3];
                i = i + 4;
                if (!uid.equalsIgnoreCase(_uid))
                    sb.append("," + _type + "," + _name + "," + _uid + "," + _register);

            }
        }
        saveFileRecord(SQL_SDK_PASSPORT, sb.toString());
    }

    /**
     * Works like savePassportRecord but also drops the group whose uid equals OldUid, so a bound
     * account replaces its old entry. For example, binding new uid c over old uid a removes both
     * the a and c groups and puts c first.
     */
    public void saveBindPassportRecord(String olstrs[], String OldUid) {
        String type = olstrs[0];
        String name = olstrs[1];
        String uid = olstrs[2];
        String register = olstrs[3];

        String tmppassport = findFileRecord(SQL_SDK_PASSPORT);
        StringBuffer sb = new StringBuffer();

        sb.append(type + "," + name + "," + uid + "," + register);

        if (tmppassport != null) {
            String tmpstrs[] = tmppassport.split(",");
            for (int i = 0; i < tmpstrs.length; ) {
                if (i + 3 >= tmpstrs.length)
                    break;
                String _type = tmpstrs[i];
                String _name = tmpstrs[i + 1];
                String _uid = tmpstrs[i + 2];
                String _register = tmpstrs[i + 3];
                i = i + 4;
                if (!uid.equalsIgnoreCase(_uid) && !_uid.equalsIgnoreCase(OldUid))
                    sb.append("," + _type + "," + _name + "," + _uid + "," + _register);

            }
        }
        saveFileRecord(SQL_SDK_PASSPORT, sb.toString());
    }


    /**
     * strs is a flat key/value array with the keys username, password, isGuest, mobile,
     * isVerifyLogin and fast. Only "mobile" checks that a value follows it, so the other keys need
     * a value after them.
     */
    public void saveLoginRecord(String[] strs) {
        LogUtil.info(TAG, "saveLoginRecord");
        String account = null;
        String pwd = null;
        boolean isGuest = false;
        String tmpMobile = "";

        String mobile = null;
        boolean VerifyLogin = false;
        String verifyRecord = "";
        boolean fast = false;
        for (int i = 0; i < strs.length; ) {
            if ("username".equals(strs[i])) {
                account = strs[i + 1];
            } else if ("password".equals(strs[i])) {
                pwd = strs[i + 1];
            } else if ("isGuest".equals(strs[i]) && "true".equals(strs[i + 1])) {
                isGuest = true;
            } else if ("mobile".equalsIgnoreCase(strs[i])) {
                if (i + 1 < strs.length)
                    mobile = strs[i + 1].trim();
            } else if ("isVerifyLogin".equalsIgnoreCase(strs[i])) {
                verifyRecord = strs[i + 1].trim();
                VerifyLogin = true;
            } else if ("fast".equalsIgnoreCase(strs[i])) {
                fast = true;
            }

            i += 2;
        }

        // In mobile login mode the stored account is the mobile number when it has at least 11
        // characters. For example, mobile "13800000000" with username "u1" stores the number,
        // while a shorter or missing mobile falls back to the username.
        if ("mobile".equalsIgnoreCase(Http_CA.LoginType)) {
            if (mobile != null && mobile.length() >= 11)
                tmpMobile = mobile;
            else
                tmpMobile = account;
        } else {
            tmpMobile = account;
        }
        account = tmpMobile;

        // Fast logins leave every record unchanged.
        if (fast)
            return;
        if (account != null && pwd != null) {
            String tmp = null;
            StringBuffer sb = new StringBuffer();
            sb.append(account + "," + pwd);
            tmp = this.getInstance().accountRecord;
            if (tmp == null)
                tmp = "";
            // The account list holds "account,pwd" pairs, with the new pair first and older pairs
            // for other accounts kept. For example, "u1,p1,u2,p2" plus login u2/p9 gives
            // "u2,p9,u1,p1". The login is also saved as a "normal" passport.
            if (!VerifyLogin && tmp != null) {
                String[] tmpstrs = tmp.split(",");
                // i is incremented before reading, so each pair is (i-1, i); an odd trailing
                // element is dropped.
                for (int i = 0; i < tmpstrs.length; ) {
                    i++;
                    if (i >= tmpstrs.length)
                        break;
                    String _account = tmpstrs[i - 1];
                    String _pwd = tmpstrs[i];
                    if (!_account.equals(account))
                        sb.append("," + _account + "," + _pwd);
                    i++;
                }
                this.getInstance().accountRecord = sb.toString();
                this.getInstance().saveFileRecord(SQL_SDK_ACCOUNT, sb.toString());
                savePassportRecord(new String[]{"normal", account, account, pwd});
            }

            // The guest credential is a single pair, and it replaces any earlier guest record.
            if (isGuest)
                this.getInstance().saveFileRecord(SQL_SDK_GUESTACCOUNT, account + "," + pwd);

            // A verify login is saved as a "mobile" passport with the verify record as its name,
            // plus an account,pwd,verifyRecord triple under its own key.
            if (VerifyLogin) {
                LogUtil.info(TAG, "VerfiyAccount Save");
                savePassportRecord(new String[]{"mobile", verifyRecord, account, pwd});

                this.getInstance().saveFileRecord(SQL_SDK_VerifyLoginACCOUNT, account + "," + pwd + "," + verifyRecord);
            }

        }

    }

    public void clearVerifyAccount() {
        LogUtil.info(TAG, "clearVerifyAccount");
        // Stores an empty value rather than removing the key, so login passes "" as verifyRcode.
        this.getInstance().saveFileRecord(SQL_SDK_VerifyLoginACCOUNT, "");
    }

    /**
     * An in-memory copy of the saved account list, loaded by login() and updated by
     * saveLoginRecord, which merges into this copy rather than the file.
     */
    public String accountRecord;
    /**
     * These are the keys of the account record file that FileRecord reads and writes.
     */
    public static final String SQL_SDK_ACCOUNT = "sql_sdk_account";
    public static final String SQL_SDK_GUESTACCOUNT = "sql_sdk_guestaccount";
    public static final String SQL_SDK_VerifyLoginACCOUNT = "sql_sdk_verifyloginaccount";
    public static final String SQL_SDK_PreLoginType = "sql_sdk_pre_login_type";
    public static final String SQL_SDK_PASSPORT = "sql_sdk_passport";

    public String findFileRecord(String key) {
        // FileRecord works on whichever file was loaded last, and loadOrCreateDeviceId switches it
        // to the device-id file. Each accessor therefore reloads the account file before reading
        // or writing.
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        return FileRecord.readFileRecord(key);
    }

    public Map<String, String> findFileRecordMap() {
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        return FileRecord.readFileRecordMap();
    }

    public void saveFileRecord(String key, String value) {
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        FileRecord.saveFileRecord(key, value);
    }

    public void saveMapRecord(Map<String, String> rs) {
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        FileRecord.saveRecord(rs);
    }

    private static NPCSdkManager manager;

    /**
     * Lazy creation is not synchronized. The thread that makes the first call also gives the
     * handler field its looper, since new Handler() binds to the current thread.
     */
    public static NPCSdkManager getInstance() {
        if (manager == null)
            manager = new NPCSdkManager();
        return manager;
    }

    private NPCSdkManager() {
    }

    /**
     * Only stackMap is emptied; listeners, records and login state are kept.
     */
    public void clear() {
        stackMap.clear();
    }

    public void runOnMainThread(Activity activity, Runnable runnable) {
        // The runnable is always posted, so it runs later even when this is called on the main
        // thread.
        new Handler(activity.getMainLooper()).post(runnable);
    }

    /**
     * Cached after the first getDeviceid call for the rest of the process.
     */
    private String deviceid = null;

    private String loadOrCreateDeviceId(Activity context) {

        // The id is kept in a file named "deviceid" under sdkAccDir, under the key deviceid01,
        // which keeps it the same across launches.
        FileRecord.loadRecord(sdkAccDir, "deviceid");
        String deviceId = FileRecord.readFileRecord("deviceid01");

        if (deviceId == null || "".equals(deviceId)) {
            // A new id is a random UUID with its four dashes removed, leaving 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        if (deviceId == null || "".equals(deviceId)) {
            try {
                deviceId = getLocalMac(context).replace(":", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (deviceId == null || "".equals(deviceId)) {
            try {
                deviceId = getAndroidId(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileRecord.loadRecord(sdkAccDir, "deviceid");
        FileRecord.saveFileRecord("deviceid01", deviceId);
        return deviceId;
    }

    private static String getLocalMac(Context context) {
        // Returns the Android ID from the application context, not a hardware address.
        String mac = getAndroidId(context.getApplicationContext());
        return mac;
    }

    private static String getAndroidId(Context context) {
        String androidId = DeviceIds.secureGetString(context.getContentResolver(), "android_id");
        return androidId;
    }

    public String getDeviceid(Activity context) {
        if (deviceid == null) {
            deviceid = loadOrCreateDeviceId(context);
        }
        return deviceid;
    }

    public void addLoginListener(OnLoginListener loginListener) {
        // Each listener has one slot, so a later add replaces the earlier listener.
        this.onLoginListener = loginListener;
    }

    public void addLogoutListener(OnLogoutListener logoutListener) {
        this.onLogoutListener = logoutListener;
    }

    public void addPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public void showFloatView(Context c) {
        if (IsLogin)
            FloatView.getInstance(c).show();
    }

    /**
     * Confirming removes the float view, stops GameSocket, finishes the activity and ends the
     * process with System.exit(0); cancelling does nothing. c must be an Activity because of the
     * cast.
     */
    public void exit(final Context c) {

        ExitDialog dialog = new ExitDialog(c, new ExitDialog.Callback() {

            @Override
            public void exitListen() {
                removeFloatView();
                GameSocket.getInstance().stop();
                ((Activity) c).finish();
                System.exit(0);
            }

            @Override
            public void cancelListen() {

            }
        });
        dialog.show();

    }

    private void readAgentConfig(Activity context) {
        // GlobalConfig must be initialised before agent and channel are read, or they stay empty.
        GlobalConfig.init(context);
        agent = GlobalConfig.agent;
        channel = GlobalConfig.channel;
    }


    /**
     * Built from the login result and later read by check_APP_OPS_SERVICE to report success and by
     * getUserCenterParams for the user id.
     */
    private LogincallBack logincallBack;

    /**
     * The host activity must forward its results here. Code 1000 covers both LoginActivity and
     * ChildAccountActivity, and code 2000 is payment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == 1000) {
            if (resultCode == 1008) {
                IsLogin = true;
                String result = data.getExtras().getString("result");
                LogUtil.debug(TAG, "sucess result");
                // The result is a comma-joined key/value list, so its values cannot contain
                // commas.
                String[] strs = result.split(",");

                saveLoginRecord(strs);
                // Only a LogincallBack is built here; no success callback is made on this path.
                if (onLoginListener != null)
                    logincallBack = new LogincallBack(strs);
            } else if (resultCode == 1009) {
                IsLogin = true;
                String token = data.getExtras().getString("token");
                String extra = data.getExtras().getString("extra");

                Object[] obj = (Object[]) data.getExtras().get("user");
                loginedUserData.user = obj;
                dealLoginRet(token, obj, extra);

            } else {
                // Any other result code counts as a failed login, and that code is passed on as
                // the error code.
                DataTracking.data_common((Activity) context, false, "sdk", agent, channel, getDeviceid((Activity) context), new Object[]{"point", "sdkend"});

                IsLogin = false;
                LogUtil.debug(TAG, "fail");
                if (onLoginListener != null)
                    onLoginListener.loginError(new LoginErrorMsg(resultCode + "", ""));
            }
        } else if (requestCode == 2000) {
            // Every pay result, whatever resultCode is, is reported as PaycallBack(1, "").
            if (onPayListener != null)
                onPayListener.PayEnd(new PaycallBack(1, ""));
        }
    }

    /**
     * Holds the raw data of the latest token login for later readers; clear() resets all three
     * fields.
     */
    public class LoginedUserData {
        public Object[] user = null;
        public JSONObject token = null;
        public JSONObject extra = null;

        public void clear() {
            user = null;
            token = null;
            extra = null;
        }
    }

    public LoginedUserData loginedUserData = new LoginedUserData();

    /**
     * jsonStr is a JSON array of accounts. An empty array reports an error. More than one opens
     * ChildAccountActivity after 200 ms under the login code 1000, so the choice returns through
     * onActivityResult. Only exactly one account goes on to the checks below.
     */
    public void dealLoginRet(final String jsonStr, final Object[] user, final String extra) {
        JSONObject tokenObj;
        try {
            JSONArray array = new JSONArray(jsonStr);
            if (array.length() == 0) {
                ToastUtil.showShort(context, "没有可用的账号信息，请重新注册");
                if (onLoginListener != null)
                    onLoginListener.loginError(null);
                return;
            } else if (array.length() != 1) {
                // Several accounts: let the user pick one
                Handler handler = new Handler(((Activity) context).getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent in = new Intent();
                        in.setClass(context, ChildAccountActivity.class);
                        in.putExtra("token", jsonStr);
                        in.putExtra("extra", extra);
                        in.putExtra("user", user);
                        ((Activity) context).startActivityForResult(in, 1000);
                    }
                }, 200);
                return;
            }
            DataTracking.data_common((Activity) context, false, "sdk", agent, channel, getDeviceid((Activity) context), new Object[]{"point", "sdkend"});

            tokenObj = (JSONObject) array.get(0);
            loginedUserData.token = tokenObj;
            LogUtil.info(TAG, "token received");
            // Any status other than 1 is treated as a blocked account and reported as a login
            // error.
            if (tokenObj.getInt("status") != 1) {
                ToastUtil.showShort(context, "账号异常，请联系客服");
                if (onLoginListener != null)
                    onLoginListener.loginError(null);
                return;
            }
            // With no listener registered, the method stops here and saves no records.
            if (onLoginListener == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            JSONObject extJson = null;
            String nickName = null;
            try {
                // A malformed extra is only logged. When both keys are present, screen_name wins
                // over nickname.
                extJson = new JSONObject(extra);
                loginedUserData.extra = extJson;
                if (extJson.has("nickname"))
                    nickName = extJson.getString("nickname");
                if (extJson.has("screen_name"))
                    nickName = extJson.getString("screen_name");
            } catch (Exception e1) {
                LogUtil.info(TAG, e1.getMessage());
            }
            String pwd = null;
            if (tokenObj.has("pwd"))
                pwd = tokenObj.getString("pwd");
            // The user array holds the fast flag at 0, username at 1, password at 2, login type at
            // 3 and an optional verify code at 4.
            String type = "" + user[3];

            String uid = tokenObj.getString("uid");
            NPCUser npcUser = new NPCUser(uid, tokenObj.getString("token"));
            // Every token field is flattened to key/value strings for both LogincallBack and
            // NPCUser.
            String[] params = jsonToArr(tokenObj);
            logincallBack = new LogincallBack(params);
            npcUser.setAllParams(params);
            // The listener is told about the socket login before any record is saved.
            onLoginListener.onLoginSuccessSocket(npcUser, null);
            LogUtil.info(TAG, "onLoginSuccessSocket:" + uid);
            if (user != null) {
                boolean fast = (Boolean) user[0];
                // The login type is remembered for the next LoginActivity launch unless it was a
                // fast login.
                if (!"fast".equalsIgnoreCase("" + user[3])) {
                    saveFileRecord(SQL_SDK_PreLoginType, "" + user[3]);
                }
                if (nickName != null && pwd != null) {
                    // These three types are saved as passports only when both a nickname and a pwd
                    // are present.
                    if (type.equalsIgnoreCase("QQ") || type.equalsIgnoreCase("wx") || type.equalsIgnoreCase("wb")) {
                        savePassportRecord(new String[]{type, nickName, uid, pwd});
                    }
                }

                if ("isGuest".equalsIgnoreCase(type)) {
                    // A guest passport stores the uid as its name, the device id as its uid, and
                    // "guest" in the register field.
                    savePassportRecord(new String[]{type, uid, getDeviceid((Activity) context), "guest"});
                }

                if (fast)
                    return;
                String verifyCode = "";
                if (user.length == 5) {
                    verifyCode = (String) user[4];
                }
                // user[3] becomes a key with verifyCode as its value, so saveLoginRecord acts on
                // it only when the type matches one of its keys. For example, type "isVerifyLogin"
                // stores verifyCode as the verify record.
                saveLoginRecord(new String[]{"username", (String) user[1], "password", (String) user[2], (String) user[3], verifyCode});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Produces alternating keys and values in the order json.keys() gives them. For example,
     * {"uid":"7","status":1} gives uid, 7, status, 1. A JSON null value becomes the text "null".
     */
    public String[] jsonToArr(JSONObject json) {
        List<String> list = new ArrayList<String>();
        for (Iterator<?> iterator = json.keys(); iterator.hasNext(); ) {
            String key = iterator.next() + "";
            String value = null;
            try {
                value = json.get(key) + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(key);
            list.add(value);
        }
        String[] arr = new String[list.size()];
        list.toArray(arr);

        return arr;
    }


    public void removeFloatView() {
        LogUtil.debug("sdki", "浮点隐藏了1");
        try {
            LogUtil.debug("sdki", "浮点隐藏了2");
            // Any failure while removing the float view is only printed.
            FloatView.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, Object> stackMap = new HashMap<String, Object>();
    /**
     * Bound to the looper of the thread that created the singleton, and used only for the
     * failed-report timer.
     */
    Handler handler = new Handler();

    /**
     * A null response is ignored. Codes 200 and 202 mark the uid verified, 500 opens the real-name
     * dialog on the UI thread, and other codes leave the state as it was.
     */
    public void checkRealName(final Activity context, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = Http_CA.http_getRealnameState(uid);
                if (result == null)
                    return;
                String ret = result.get("ret");
                if ("200".equalsIgnoreCase(ret) || "202".equalsIgnoreCase(ret)) {
                    realnameStateMap.put(uid, true);
                }
                if ("500".equalsIgnoreCase(ret)) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            FloatView.showRealNameDialog();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * The callback runs on the worker thread and gets "-1" when there is no response; otherwise it
     * gets the server's ret unchanged.
     */
    public void validateRealName(final Activity context, final String uid, final String idcard, final String name, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = Http_CA.http_verifyRealname(uid, idcard, name);
                if (result == null) {
                    callback.operate("-1", null);
                    return;
                }
                String ret = result.get("ret");
                if ("200".equalsIgnoreCase(ret) || "202".equalsIgnoreCase(ret)) {
                    realnameStateMap.put(uid, true);
                }
                if (result == null) {
                    callback.operate("-1", null);
                } else {
                    callback.operate(ret, null);
                }
            }
        }).start();
    }

    /**
     * Returns false for a uid that has not been verified in this process.
     */
    public boolean getRA_State(String uid) {
        if (realnameStateMap.containsKey(uid)) {
            return realnameStateMap.get(uid);
        } else
            return false;
    }


    public void startPay(final Activity context, final NPCPayInfo info) {
        try {
            // The caller's requested orientation is passed on as parentOrientation, and code 2000
            // brings the result back to the pay branch of onActivityResult.
            int orientation = context.getRequestedOrientation();
            LogUtil.debug(TAG, "orientation:" + orientation);
            Intent intent = new Intent();
            intent.setClass(context, PayActivity.class);
            intent.putExtra("payParams", info.getArgs());
            intent.putExtra("parentOrientation", orientation);
            context.startActivityForResult(intent, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Before any login, getUserCenterParams returns null and the URL ends in "?null". The callback
     * is kept until exitUserCenter fires it.
     */
    public void openUserCenter(String url, String title, Callback callback) {
        userCenterCallback = callback;
        if (url == null)
            url = CAConstants.URL_userCenter;
        if (title == null)
            title = "用户中心";

        url += "?" + getInstance().getUserCenterParams();
        FloatWebActivity.intentActivity(context, title, url);
    }

    Callback userCenterCallback = null;

    public String getUserCenterParams() {
        String gameId = CAConstants.URL_Realname_gameId;
        if (logincallBack == null) {
            return null;
        }
        // The token is the MD5 of this unencoded string with the client key appended. The URL
        // carries the URL-encoded user id, while the signature covers the raw one.
        String param = "agent=" + agent + "&channel=" + channel + "&accountNumber=" + logincallBack.getUserId() + "&os=1&gid=" + gameId;
        String token = MD5Util.MD5(param + "YOUR_USER_CENTER_CLIENT_KEY");
        String params = "agent=" + agent + "&channel=" + channel + "&accountNumber=" + URLEncoder.encode(logincallBack.getUserId()) + "&os=1&gid=" + gameId + "&token=" + token;
        return params;
    }

    /**
     * The callback fires at most once with "0" and is then cleared.
     */
    public void exitUserCenter() {
        LogUtil.info(TAG, "exitUserCenter");
        if (userCenterCallback != null) {
            LogUtil.info(TAG, "exitUserCenter userCenterCallback");
            userCenterCallback.operate("0", null);
            userCenterCallback = null;
        }
    }

    /**
     * Runs on the main thread because it shows a dialog. Confirming reports logout type 2 with
     * empty strings; context must be an Activity.
     */
    public void logoutAccount() {
        this.runOnMainThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                SwitchDialog dialog = new SwitchDialog(context, new SwitchDialog.Callback() {

                    @Override
                    public void exitListen() {
                        LogUtil.info(TAG, "exitListen");
                        if (onLogoutListener != null)
                            onLogoutListener.logoutSuccess(2, "", "");
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * loginSuccess is reported in every branch: at once when the overlay is allowed, otherwise
     * after either dialog button. onLoginListener must be registered.
     */
    public void check_APP_OPS_SERVICE(final Activity activity) {


        LogUtil.info(TAG, "Build.MANUFACTURER:" + Build.MANUFACTURER);

        boolean isDisplayed = checkFloatWindowPermission(activity);
        LogUtil.info(TAG, "checkFloatWindowPermission:" + isDisplayed);
        if (isDisplayed) {
            this.onLoginListener.loginSuccess(logincallBack);
        } else {
            runOnMainThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    CheckOPSDialog dialog = new CheckOPSDialog(context, new CheckOPSDialog.Callback() {

                        @Override
                        public void openSettingsListen() {
                            LogUtil.info(TAG, "exitListen");
                            openOverlayPermissionSettings(activity);
                            onLoginListener.loginSuccess(logincallBack);

                        }

                        @Override
                        public void cancelListen() {
                            onLoginListener.loginSuccess(logincallBack);
                        }
                    });
                    dialog.show();
                }
            });

        }
    }

    public static boolean checkFloatWindowPermission(Activity context) {

        // API 23 and up asks Settings.canDrawOverlays; API 19 to 22 checks the app-op through
        // reflection; anything older counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.info(TAG, "canDrawOverlays:");
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOps(context);
        }
        return true;
    }


    /**
     * Reflection is used because checkOp with an int op is not part of the public API. A missing
     * service or method, or any exception, yields false.
     */
    private static boolean checkOps(Activity context) {
        boolean result = false;
        try {
            Object appOpsService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            @SuppressWarnings("rawtypes")
            Class appOpsClass = appOpsService.getClass();
            Class[] checkOpTypes = new Class[]{int.class, int.class, String.class};
            Method checkOpMethod = appOpsClass.getMethod("checkOp", checkOpTypes);
            if (checkOpMethod == null) {
                return false;
            }
            // Op 24 is the app-op for drawing over other apps
            Object[] params = new Object[] { Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName() };
            int mode = ((Integer) checkOpMethod.invoke(appOpsService, params)).intValue();
            return ( mode == AppOpsManager.MODE_ALLOWED) ;
        } catch (Exception e) {
        }
        return result;
    }

    private void openOverlayPermissionSettings(Activity activity) {
        LogUtil.info(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);



        // On API 23 and up, the overlay permission screen opens only if the permission is still
        // missing. Older versions open the app details settings with FLAG_ACTIVITY_NEW_TASK, since
        // the launch goes through context rather than an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.info(TAG, "6.0开始的权限中心跳转");
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            }
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);

        }
    }

    public void reportCreateRole(final Activity activity, String uid, String roleName, String sid, String serverName) {
        // Each report sends agent, channel and device id ahead of the game's values to
        // DataTracking.
        DataTracking.data_createRole(activity, this.agent, this.channel, getDeviceid(activity), uid, roleName, sid, serverName);
    }

    public void reportLevelUp(final Activity activity,
                              String uid,
                              String sid,
                              String roleName,
                              String level,
                              String vipLevel,
                              String job) {
        DataTracking.data_levelup(activity,
                new String[]{this.agent, this.channel, getDeviceid(activity),
                        uid, sid, roleName, level, vipLevel, job});

    }

    public void reportRecharge(final Activity activity,
                               String uid,
                               String AppName,
                               String orderType,
                               String price,
                               String currencyType,
                               String productId,
                               String productName,
                               String sid,
                               String sName,
                               String level,
                               String extraInfo) {
        // The stored context is used for the recharge report; the activity argument only supplies
        // the device id.
        DataTracking.data_recharge((Activity) context, new String[]{this.agent, this.channel, getDeviceid(activity),
                uid, AppName, orderType, price, currencyType, productId, productName, sid, sName, level, extraInfo});
    }




    public void enterGame(Activity activity) {
    }

}
