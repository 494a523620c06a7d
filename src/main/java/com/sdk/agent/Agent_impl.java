/*
 * Connects the framework's SdkInterface to an external SDK reached through IGPApi, covering init,
 * login, logout, payment, exit and player-info upload. onCreate starts SDKInit, which receives the
 * IGPApi instance asynchronously and calls initSdk with mInitObsv. The game's Initialize call and
 * the SDK's init result may arrive in either order, and reportInit fires the init listener only
 * once both have arrived. Login, pay and exit hand an observer to the SDK, and that observer later
 * turns the SDK's result codes into framework listener calls. Every method that uses mIGPApi
 * depends on the SDKInit callback having stored it first.
 */
package com.sdk.agent;

import android.content.Intent;
import android.util.Log;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.zenravio.sdk.utils.MD5Util;
import com.sdk.PackInitializeConfig;
import com.sdk.base.interfaces.NPCExitListener;
import com.sdk.base.interfaces.NPCInitSDKListener;
import com.sdk.base.interfaces.NPCPayResultListener;
import com.sdk.base.interfaces.SdkInterface;
import com.sdk.base.model.NPCPayInfo;
import com.sdk.base.model.NPCRoleInfo;
import com.sdk.base.model.NPCUser;

/**
 * userListener, activity and platform are not declared in this class, so they are members
 * inherited from SdkInterface.
 */
public class Agent_impl extends SdkInterface {

    /***************************************
     * 渠道参数
     *****************************************/

    String APP_ID = "YOUR_APP_ID";
    /**
     * Both initSdk calls pass these values, the first in SDKInit and any later ones in retryInit.
     */
    String APP_KEY = "YOUR_APP_KEY";

    /**************************************
     * 基本属性定义
     ***************************************/
    public String submit = "submit";
    public String Levelup = "Level_up";
    /**
     * Stays null until the getGPApiForMarshmellow callback in SDKInit runs, and login, logout,
     * pay, exit and submitGameInfo all dereference it.
     */
    IGPApi mIGPApi;
    /**
     * Initialize sets this flag and reportInit clears it after reporting; it is one half of the
     * init join.
     */
    boolean GAMEINIT = false;//游戏初始化的回调
    /**
     * Counts the init retries made through retryInit, so its value ranges from 0 to 3.
     */
    private int mInitCount = 0;


    String serverId;
    String serverName;
    String roleName;
    String roleId;
    long level;
    /**
     * Submit writes this from the eleventh action argument.
     */
    long roleCTimeM;
    /**
     * Initialize stores this listener before it calls reportInit, so the listener is in place
     * whenever reportInit reaches it.
     */
    NPCInitSDKListener npcInitSDKListener;
    /**
     * Each pay call replaces this listener, so mPayObsv reports to whichever listener the most
     * recent pay call passed.
     */
    NPCPayResultListener npcPayResultListener;

    /**
     * The first initSdk call and every retry share this observer, so a code 1 from a retry comes
     * back here and calls retryInit again.
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult result) {
            // Code 1 retries, code 0 marks the SDK ready, and code 3 marks its init failed, which
            // reportInit reports as failure; other codes are ignored.
            switch (result.mInitErrCode) {
                case 1:
                    /* 在初始化失败后重试 */
                    retryInit();

                    break;
                case 3:
                    SDKINIT = false;
                    SDKINITFAILED = true;
                    reportInit();
                    break;
                case 0:
                    SDKINIT = true;
                    reportInit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports init only once both the game side (Initialize) and the SDK side have finished, in
     * either order, with code 0, or 1 when the SDK's init failed; the flags are then cleared so
     * the listener fires once per pair.
     */
    private void reportInit() {
        if (GAMEINIT && (SDKINIT || SDKINITFAILED)) {
            npcInitSDKListener.onInitFinish(SDKINIT ? 0 : 1, null);
            SDKINIT = false;
            SDKINITFAILED = false;
            GAMEINIT = false;
        }
    }

    /**
     * On code 0 the observer reads uin and token from the SDK at that moment; any other code
     * reports a login failure with an empty message.
     */
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            Log.i("SdkInvoker", "-->" + result.mErrCode);
            if (result.mErrCode == 0) {
                String uin = mIGPApi.getLoginUin();
                String token = mIGPApi.getLoginToken();
                userListener.onLoginSuccess(new NPCUser(uin, token), null);
            } else {
                userListener.onLoginFailed("", null);
            }
        }
    };

    /**
     * A null result counts as a failure and goes straight to code 1 without reaching
     * reportPayResult.
     */
    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult result) {
            Log.i("SdkInvoker", "pay result...");
            if (result == null) {
                npcPayResultListener.onPayResult(1, null);
                return;
            }
            reportPayResult(result);
        }
    };

    /**
     * Only result code 1 finishes the activity; with any other code the game keeps running.
     */
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            if (result.mResultCode == 1) {
                activity.finish();
            }


        }
    };


    @Override
    public void doAction(String action, Object[] args) {

    }

    /**
     * Returns true only when it handles the action itself, so a false return leaves the action to
     * the caller.
     */
    @Override
    public boolean doAction_cover(String action, Object[] args) {

        if (submit.equalsIgnoreCase(action)) {

            Submit(args);

            return true;
        } else if (action.equalsIgnoreCase(Levelup)) {

            Levelup(action, args);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Parameters are passed as flat triples of name, type and value. An agent of "500" switches
     * the official SDK on, and every other agent keeps it off.
     */
    @Override
    public String[] getGlobalVarStr(PackInitializeConfig config, String agent, String channel) {
        config.setAgent(agent);
        config.setChannel(channel);

        config.useOfficialSDK(false);

        // 官方sdk
        if (agent.equalsIgnoreCase("500")) {
            //使用官方的SDK
            config.useOfficialSDK(true);
        }

        /** 参数传递方式：参数名，数据类型，参数值 **/
        config.addArgsFromArray(new String[]{

                //框架是否需要启用新版SDK调用模式
                "NewDKApi", "Boolean", "true",

                //代理是否需要显示logo图标
                "AppWillShowLogo", "Boolean", "false",

                //SDK的版本
                "SdkVersion", "String", "10.0",

                //游戏方是否弹出退出框
                "AppWillCheckExit", "Boolean", "true",

                //当前构建的渠道是否初始化了PlugIn
                "HasPluginInSdk", "Boolean", "true",
        });

        return config.toArray();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting SDK init here lets it run while the game prepares its own Initialize call.
        SDKInit();
    }

    @Override
    public void Initialize(boolean b, boolean b1, NPCInitSDKListener npcInitSDKListener) {
        // The flag is set before reportInit runs: if the SDK has already finished, the report
        // fires now, and otherwise mInitObsv triggers it later.
        GAMEINIT = true;
        this.npcInitSDKListener = npcInitSDKListener;
        reportInit();
    }

    @Override
    public void login() {
        runInSysThread(new Runnable() {
            public void run() {
                SDKLogin();
            }
        });
    }

    @Override
    public void logout() {
        // The logout listener is notified right after mIGPApi.logout() returns, without waiting
        // for any SDK callback.
        SDKLogout();
    }

    @Override
    public void exit(NPCExitListener npcExitListener) {
        SDKExit();
    }

    @Override
    public void pay(NPCPayInfo npcPayInfo, NPCPayResultListener npcPayResultListener) {
        // The listener must be stored before SdkPay starts the purchase, because mPayObsv reports
        // through this field.
        this.npcPayResultListener = npcPayResultListener;
        SdkPay(MD5Util.MD5("" + System.currentTimeMillis()), npcPayInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("SdkInvoker", "reCode" + requestCode + "  " + resultCode + "   " + (data == null ? null : data.getDataString()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void payEndReport() {

    }

    @Override
    public void submitGameInfo(int i, NPCRoleInfo npcRoleInfo) {
        // Copies the role fields into the SDK's player-info object, and the level becomes a string
        // through concatenation.
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mGameLevel = "" + npcRoleInfo.getRoleLevel();/**角色等级**/
        playerInfo.mPlayerId = npcRoleInfo.getRoleId();/**角色id**/
        playerInfo.mPlayerNickName = npcRoleInfo.getRoleName();
        playerInfo.mServerId = npcRoleInfo.getServerId();
        playerInfo.mServerName = npcRoleInfo.getServerName();
        mIGPApi.uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                int resultCode = result.mResultCode;
            }
        });
    }

    boolean isCreate = false;
    /**
     * SDKINIT and SDKINITFAILED are only ever set as an opposite pair, and reportInit clears both
     * after reporting.
     */
    boolean SDKINIT = false;
    boolean SDKINITFAILED = false;

    private void SDKInit() {
        // The API instance arrives in this callback, and init and observer registration happen
        // inside it because mIGPApi only exists from here on.
        GPApiFactory.getGPApiForMarshmellow(activity, api -> {
            mIGPApi = api;
            api.initSdk(activity.getApplicationContext(), APP_ID, APP_KEY, mInitObsv);
            // When the SDK logs the user out internally, the game restarts through platform
            // instead of going through logout().
            mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                @Override
                public void onSdkLogout() {
                    // SDK内部登出后重启游戏
                    platform.restartGame();
                }

                @Override
                public void onSdkSwitchAccount() {
                }
            });
        });
    }

    /**
     * Allows at most three further init attempts over the object's lifetime, as mInitCount is
     * never reset; after that the SDK's init counts as failed and reportInit reports it.
     */
    public void retryInit() {
        if (mInitCount >= 3) {
            SDKINIT = false;
            SDKINITFAILED = true;
            reportInit();
            return;
        }
        mInitCount++;
        // The result of this call comes back through mInitObsv. For example, three code-1 results
        // raise mInitCount to 3, and a fourth code 1 reports failure.
        mIGPApi.initSdk(activity, APP_ID, APP_KEY, mInitObsv);
    }


    private void SDKLogin() {
        mIGPApi.login(activity.getApplicationContext(), mUserObsv);
    }

    private void SDKLogout() {
        mIGPApi.logout();
        userListener.onLogout(null);
    }


    private void SdkPay(String paramString, NPCPayInfo payInfo) {
        // The total in cents becomes yuan: 650 becomes 6.5, and 99 becomes 0.99.
        float priceYuan = payInfo.getTotal() / 100f;
        // The order id joins ext and the current time in milliseconds: ext "abc" at time 123 gives
        // "abc_123". It fills both the serial number and the reserved field.
        String order = payInfo.getExt() + "_" + System.currentTimeMillis();


        GPSDKGamePayment payment = new GPSDKGamePayment();

        payment.mItemName = "金币支付";
        payment.mPaymentDes = "龙纹三国金币支付";
        payment.mItemPrice = priceYuan;/** 商品金额 **/

        payment.mCurrentActivity = activity;
        payment.mItemId = "0";
        payment.mSerialNumber = order;/** 商户的订单号 **/
        payment.mReserved = order;/** 透传的订单号 **/
        Log.e("SdkInvoker", payment.mReserved);

        mIGPApi.buy(payment, mPayObsv);
    }

    void reportPayResult(GPPayResult result) {

        // Codes 0 and 7 (bought in the background) report success; every other code, listed or
        // not, only logs and then falls through to failure code 1.
        switch (result.mErrCode) {
            case 0:

                Log.i("SdkInvoker", "cp游戏方提示：购买成功");
                npcPayResultListener.onPayResult(0, null);
                return;
            case -1:

                Log.i("SdkInvoker", "cp游戏方提示：无登陆");
                break;
            case -2:

                Log.i("SdkInvoker", "cp游戏方提示：参数错误");
                break;
            case 1:

                Log.i("SdkInvoker", "cp游戏方提示：用户被限制");
                break;
            case 2:

                Log.i("SdkInvoker", "cp游戏方提示：余额不足");
                break;
            case 3:

                Log.i("SdkInvoker", "cp游戏方提示：该订单已经完成");
                break;
            case 4:

                Log.i("SdkInvoker", "cp游戏方提示：用户取消");

                break;
            case 5:

                Log.i("SdkInvoker", "cp游戏方提示：服务器错误");
                break;
            case 6:

                Log.i("SdkInvoker", "cp游戏方提示：后台正在轮循购买");
                break;
            case 7:

                Log.i("SdkInvoker", "cp游戏方提示：后台购买成功");
                npcPayResultListener.onPayResult(0, null);
                return;
            case 8:

                Log.i("SdkInvoker", "cp游戏方提示：后台购买超时");
                break;
            case 1000:

                Log.i("SdkInvoker", "cp游戏方提示：其他错误");
                break;
            default:

                Log.i("SdkInvoker", "cp游戏方提示：fail " + result.toString());
                break;
        }


        // Every non-returning case, including the default, reaches this line, so any code other
        // than 0 or 7 reports failure code 1.
        npcPayResultListener.onPayResult(1, null);
    }


    private void SDKExit() {

        // The exit result is handled in mExitObsv, which finishes the activity only on result code
        // 1.
        mIGPApi.exit(mExitObsv);
    }

    /**
     * A single argument is ignored. With exactly eleven arguments the last one is cast to String
     * and parsed as a long, and any other count does nothing.
     */
    private void Submit(Object[] args) {
        if (args.length == 1) {
            return;
        }
        if (args.length == 11) {
            roleCTimeM = Long.parseLong((String) args[10]);

        }
    }

    private void Levelup(String action, Object[] args) {

    }


    private void SdkCheckUpdate() {

    }


}
