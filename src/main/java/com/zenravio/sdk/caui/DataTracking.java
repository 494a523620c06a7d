/*
 * Sends device and game events (activation, registration, login, role creation, level-up and
 * recharge) to remote endpoints as signed form-encoded requests, each on its own new background
 * thread. Each report gathers device fields through DeviceInfo and HardwareState, hashes the
 * values in alphabetical field order plus md5Key with MD5Util into a token, and posts through
 * Http_CA.tryHttpRequestList. A report succeeds only when the JSON reply has "ret" equal to "0".
 * Failed activation, registration, role creation and recharge reports are saved as request-to-URL
 * records that checkFailedReportedData later resends through repeatCommit, which deletes a record
 * once it succeeds. init must run first to set the record location and the EnableTrack switch; the
 * same record file also holds an activation flag keyed by version, agent and channel.
 */
package com.zenravio.sdk.caui;

import android.app.Activity;

import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.utils.DeviceInfo;
import com.zenravio.sdk.utils.HardwareState;
import com.zenravio.sdk.utils.LogUtil;
import com.zenravio.sdk.utils.MD5Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTracking
{

    public static final String TAG = "SdkInvoker";

    /**
     * Appended last to every signature string before hashing, so each token depends on this key as
     * well as on the request values.
     */
    public static final String md5Key = "MD5_KEY_PLACEHOLDER";
    /**
     * Checked at the top of every public report method; true until init replaces it with the
     * resource setting.
     */
    public static Boolean EnableTrack = true;
    /**
     * Overwritten with the package version by data_common, data_active and hadSendActive, and used
     * inside the activation flag key.
     */
    public static String versionName = "1.0.6";
    /**
     * agent and channel hold the last values passed to data_common or data_active, and
     * setSentActiveFlag reads them from here.
     */
    public static String agent = "500";
    public static String channel = "2";

    /**
     * checkFailedReportedData sets this only for saved records that hold an address, not for the
     * activation flag stored by setSentActiveFlag.
     */
    public static boolean hadFailedRecord = true; // 默认有补报数据，由 checkFailedReportedData 重新检查

    /**
     * Directory handed to FileRecord.loadRecord by every record helper; it stays null until init
     * runs.
     */
    private static String sdkAccDir = null;

    /**
     * Record file name inside sdkAccDir; init sets it to "tracking.bin".
     */
    private static String sdkAccFile = null;

    //上报通用数据
    public static void data_common(final Activity activity, final boolean repeat,
                                   final String path,
                                   final String agent, final String channel,
                                   final String deviceid, final Object[] param)
    {
        // Shared path for registration and login: repeat decides whether a failure is saved for
        // resending, path names the endpoint under each base URL, and param holds alternating key
        // and value entries added to the fixed fields.
        LogUtil.info(TAG, "data_common1 EnableTrack:" +  EnableTrack);

        // These statics are updated before the EnableTrack check, so they change even when
        // tracking is off. setSentActiveFlag later builds its key from them.
        DataTracking.agent = agent;
        DataTracking.channel = channel;

        if(!EnableTrack)
        {
            return ;
        }

        LogUtil.info(TAG, "data_common2");

        // The collection and network work runs on a new thread, so the caller returns at once and
        // the captured activity is used from that thread.
        runInThread(new Runnable()
        {
            @Override
            public void run()
            {
                versionName = DeviceInfo.getPackageVersionName(activity);
                String imei 		= DeviceInfo.getImei(activity);
                LogUtil.info(TAG, "data_common3");
                String mac 			= DeviceInfo.getMac(activity);
                String gameId 		= CAConstants.URL_Realname_gameId;
                // Seconds since the epoch as a decimal string; integer division drops the
                // milliseconds, so 12345678 ms gives "12345".
                String dt			= (System.currentTimeMillis() / 1000) + "";
                String phone_type 	= DeviceInfo.getPhoneType(activity);
                String phone_net 	= HardwareState.getNetworkState(activity);
                String phoneResolution = DeviceInfo.getPhoneResolution(activity);
                String androidId    = DeviceInfo.getAndroidId(activity);

                // 参数封装
                Map<String, String>  reportData = new HashMap<String, String>();
                reportData.put("game", gameId);
                reportData.put("androidid", androidId);
                reportData.put("agent", agent);
                reportData.put("channel", channel);
                reportData.put("imei", imei);
                reportData.put("mac", mac);
                reportData.put("phone_net", phone_net);
                reportData.put("phone_resolution", phoneResolution);
                reportData.put("dev", deviceid);
                reportData.put("phone_os", "android");
                reportData.put("dt", dt);
                reportData.put("phone_type", phone_type);
                LogUtil.info(TAG, "data_common4");

                String token = "";
                // Entries are read in pairs, so {"zhanghao", "abc"} adds zhanghao=abc; a null
                // param adds nothing, and a key equal to a fixed field replaces that field's
                // value.
                for(int i = 0; param != null &&  i < param.length; i += 2)
                {
                    reportData.put("" + param[i], "" + param[i + 1]);
                }

                // Mode 1 concatenates only the values in sorted key order, giving the hash input;
                // the token therefore signs every field, including the param pairs.
                String sp = getSortedParams(reportData,1);
                token = MD5Util.MD5(sp + md5Key);
                LogUtil.debug(TAG, sp);
                // The token is added after hashing, so it is not part of its own signature but
                // does appear in the encoded query built next.
                reportData.put("token", token);

                // Mode 2 gives key=value pairs joined by '&' with each value URL-encoded, in the
                // same sorted key order.
                String paStr = getSortedParams(reportData,2);

            	String[] urls = CAConstants.URL_log_common;

                String response = Http_CA.tryHttpRequestList(urls, path, paStr,10*1000);
                LogUtil.info(TAG, "data_common5");
                try{
                    if(response == null) {

                        LogUtil.debug(TAG, "data_active common数据上报失败");

                        if(repeat) {
                            // The saved key is the full encoded query, with its original dt and
                            // token, and the value is the first base URL joined to path, so a
                            // resend posts the identical body to that single address.
                            saveFileRecord( paStr, urls[0]+"/"+path);
                        }

                    } else {

                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "ret" is missing, and the catch below then treats
                        // the reply as a failure.
                        String ret = jsonObject.getString("ret");
                        if (!"0".equals(ret)) {

                            LogUtil.debug(TAG, "data_active common数据上报失败");

                            if (repeat) {
                                saveFileRecord(paStr, urls[0]+"/"+path);
                            }

                        } else {
                            LogUtil.debug(TAG, "data_active common数据上报成功");
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    // an answer that is not the expected JSON is a failure too
                    if (repeat) {
                        saveFileRecord(paStr, urls[0]+"/"+path);
                    }
                }
            }
        });
    }

    /**
     * Keys are sorted by String natural order, which is case-sensitive; for {b:"2", a:"1"} mode 1
     * returns "12" and any other mode returns "a=1&b=2". A null value becomes the text "null".
     */
    private static String getSortedParams(Map<String, String> p,int pos)
    {
        Set<String> keySet = p.keySet();
        List<String> values = new ArrayList<String>(keySet);
        Collections.sort(values);
        StringBuffer sb = new StringBuffer();
        for(int index=0; index<values.size(); index++)
        {
            String key = values.get(index);
            String value = p.get(key);

            if(pos==1) {
                sb.append(value);
            }else{
                if(index != 0) {
                    sb.append("&");
                }
                value = URLEncoder.encode(""+value);
                sb.append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }

    //激活
    public static void data_active(final Activity activity, final String agent, final String channel,
                                   final String deviceid)
    {

        // Unlike data_common, the EnableTrack check here comes before agent and channel are
        // stored, so a disabled call leaves them unchanged.
        if(!EnableTrack) {
            return ;
        }

        DataTracking.agent = agent;
        DataTracking.channel = channel;

        runInThread(new Runnable(){
            public void run() {
                try
                {
                    versionName = DeviceInfo.getPackageVersionName(activity);
                    String imei 		= DeviceInfo.getImei(activity);
                    String mac 			= DeviceInfo.getMac(activity);

                    String gameId 		= CAConstants.URL_Realname_gameId;
                    String dt			= (System.currentTimeMillis() / 1000) + "";
                    String phone_type 	= DeviceInfo.getPhoneType(activity);
                    String phone_net 	= HardwareState.getNetworkState(activity);
                    String phoneResolution = DeviceInfo.getPhoneResolution(activity);

                    String androidId = DeviceInfo.getAndroidId(activity);

                    // The values are concatenated in the alphabetical order of their field names,
                    // which is the same order getSortedParams would give. They are hashed before any
                    // URL-encoding, so the signature covers the raw values.
                    String token = MD5Util.MD5(agent + androidId + channel + deviceid +
                            dt + gameId + imei + mac + phone_net +
                            "android" + phoneResolution + phone_type + md5Key);

                    LogUtil.debug(TAG, agent + channel + deviceid + gameId + imei + mac + phone_net +
                            "android" + phoneResolution + phone_type + dt);

                    // Only the token and these four device values are encoded here; deviceid is
                    // encoded inline below and the other values are placed in the query as they
                    // are.
                    token = URLEncoder.encode("" + token);
                    phone_type = URLEncoder.encode("" + phone_type);
                    phoneResolution = URLEncoder.encode("" + phoneResolution);
                    phone_net = URLEncoder.encode("" + phone_net);
                    mac = URLEncoder.encode("" + mac);

                    String paStr = "game=" + gameId + "&agent=" + agent + "&androidid=" + androidId +"&channel=" + channel + "&imei=" + imei + "&mac="+ mac + "&phone_net=" + phone_net + "&phone_resolution=" + phoneResolution +
                            "&dev=" + URLEncoder.encode(deviceid) + "&phone_os=android" + "&dt=" + dt + "&phone_type=" + phone_type + "&token=" + token;

                    String[] urls = CAConstants.URL_log_active;
                    // An empty path is passed, so the request goes to the activation URLs
                    // themselves.
                    String response = Http_CA.tryHttpRequestList(urls, "", paStr,10*1000);

                    if(response == null)
                    {
                        LogUtil.debug(TAG, "data_active 激活数据上报失败， 本地存档");
                        // A failed activation is stored under the first URL for later resending,
                        // and the flag is still set, so hadSendActive returns true from then on.
                        saveFileRecord(paStr, urls[0]);
                        setSentActiveFlag();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    if(!"0".equals(ret))
                    {
                        LogUtil.debug(TAG, "data_active 激活数据上报失败， 本地存档");
                        saveFileRecord(paStr, urls[0]);

                        setSentActiveFlag();
                        return;
                    }

                    LogUtil.debug(TAG, "data_active 激活数据上报成功");
                    // Every outcome that reaches a reply sets the flag; only an exception skips
                    // both saving and the flag, leaving hadSendActive false so activation can be
                    // tried again.
                    setSentActiveFlag();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //注册
    public static void data_register(Activity activity, String agent, String channel,  String deviceid,String zhanghao)
    {
        // Registration passes repeat as true, so a failed registration is kept for resending.
        if(!EnableTrack) {
            return ;
        }

        data_common(activity, true, "sdkreg",agent, channel,deviceid,new String[]{"zhanghao", zhanghao});
    }

    //登录
    public static void data_login(Activity activity, String agent, String channel, String deviceid, String zhanghao)
    {
        LogUtil.info(TAG, "data_login 1 EnableTrack:" +  EnableTrack);

        if(!EnableTrack) {
            return ;
        }


        // Login passes repeat as false, so a failed login is only logged and never stored.
        data_common(activity, false, "sdklogin",agent, channel,deviceid,new String[]{"zhanghao", zhanghao});
    }

    //创建角色
    public static void data_createRole(final Activity activity, final String agent, final String channel, final String deviceid,
                                       final String rolePK, final String roleName, final String serverId, final String zhanghao)
    {
        if(!EnableTrack) {
            return ;
        }

        runInThread(new Runnable(){
            @Override
            public void run()
            {
                // 1   获取系统参数并拼接
                String imei 	= DeviceInfo.getImei(activity);
                // imei, mac and the seconds timestamp are read on the worker thread just before
                // signing, so they match the request built below.
                String mac 		= DeviceInfo.getMac(activity);
                String gameId 	= CAConstants.URL_Realname_gameId;
                String timestamp= (System.currentTimeMillis() / 1000) + "";

                // 将传递来的参数跟系统参数拼接到一起，按照参数名称的字面量排序
                String temp = agent+channel+deviceid+gameId+imei+mac+roleName+rolePK+serverId+timestamp+zhanghao+md5Key;
                // The signature input uses raw values ordered by their field names, for example
                // rolename before rolepk; encoding happens only afterwards.
                String token = MD5Util.MD5(temp);

                // 2  参数封装
                String encodeRolename = URLEncoder.encode(roleName);
                String encodeZhanghao = URLEncoder.encode(zhanghao);
                token = URLEncoder.encode(token);
                // Only deviceid, rolename, zhid and token are URL-encoded; the other fields are
                // joined in as they are.
                String requestData = "game=" +gameId+"&agent="+agent+"&channel=" +channel+
                        "&imei="+imei+"&mac=" +mac+"&deviceid=" +URLEncoder.encode(deviceid)+
                        "&timestamp=" +timestamp+"&rolepk=" +rolePK+"&rolename=" +encodeRolename+
                        "&serverid=" +serverId+"&zhid=" +encodeZhanghao+
                        "&token=" +token;

                String[] urls = CAConstants.URL_log_create_role;
                LogUtil.debug(TAG, urls[0] + " ?" + requestData);

                String response = Http_CA.tryHttpRequestList(urls, "", requestData,10*1000);

                LogUtil.debug(TAG, "" + response);
                try
                {
                    if(response == null)
                    {
                        // Both a missing reply and a non-zero ret save the exact request body
                        // under the first URL, so a resend repeats the original timestamp and
                        // token.
                        saveFileRecord(requestData, urls[0]);
                        LogUtil.debug(TAG, "data_createRole 建角数据上报失败， 本地存档");
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    if(!"0".equals(ret))
                    {
                        saveFileRecord(requestData, urls[0]);
                        LogUtil.debug(TAG, "data_createRole 建角数据上报失败， 本地存档");
                        return;
                    }

                    LogUtil.debug(TAG, "data_createRole 建角数据上报成功");
                }
                catch (JSONException e)
                {
                    // Only JSONException is caught here; an unparseable reply or a reply without
                    // "ret" is saved like any other failure.
                    e.printStackTrace();
                    saveFileRecord(requestData, urls[0]);
                }
            }
        });
    }

    //角色升级
    public static void data_levelup(final Activity activity, final String[] param)
    {
        if(!EnableTrack) {
            return ;
        }

        // param must hold at least nine entries in this fixed order; a shorter array throws on the
        // caller's thread before any thread starts.
        final String agent = param[0];
        final String channel = param[1];
        final String deviceid = param[2];
        final String rolePK = param[3];
        final String roleName = param[4];
        final String serverId = param[5];
        final String zhanghao = param[6];
        final String level = param[7];
        final String vip = param[8];

        runInThread(new Runnable(){
            @Override
            public void run()
            {
                // 1   获取系统参数并拼接
                String imei 	= DeviceInfo.getImei(activity);
                String mac 		= DeviceInfo.getMac(activity);
                String gameId 	= CAConstants.URL_Realname_gameId;
                String timestamp= (System.currentTimeMillis() / 1000) + "";

                // 将传递来的参数跟系统参数拼接到一起，按照参数名称的字面量排序
                String temp = agent+channel+deviceid+gameId+imei+level+mac+roleName+rolePK+serverId+timestamp+vip+zhanghao+md5Key;
                // The hash input follows the same alphabetical field order as role creation, with
                // level and vip slotted into their sorted places.
                String token = MD5Util.MD5(temp);

                // 2  参数封装
                String encodeRolename = URLEncoder.encode(roleName);
                String encodeZhanghao = URLEncoder.encode(zhanghao);
                token = URLEncoder.encode(token);
                // Same body as role creation plus vip and level; only deviceid, rolename, zhid and
                // token are encoded.
                String requestData = "game=" +gameId+"&agent="+agent+"&channel=" +channel+
                        "&imei="+imei+"&mac=" +mac+"&deviceid=" +URLEncoder.encode(deviceid)+
                        "&timestamp=" +timestamp+"&rolepk=" +rolePK+"&rolename=" +encodeRolename+
                        "&serverid=" +serverId+"&zhid=" +encodeZhanghao+
                        "&vip=" +vip +"&level=" +level+
                        "&token=" +token;

                String[] urls = CAConstants.URL_log_create_role;
                LogUtil.debug(TAG, urls[0] + " ?" + requestData);

                // 3   发送请求
                String response = Http_CA.tryHttpRequestList(urls, "", requestData,10*1000);

                // 4   解析response
                LogUtil.debug(TAG, "" + response);
                try
                {
                    // Level-up failures are only logged and never saved, so
                    // checkFailedReportedData never resends them.
                    if(response == null)
                    {
                        LogUtil.debug(TAG, "data_levelup 升级数据上报失败");
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    // A non-zero ret falls through silently, with neither a log line nor a record.
                    if("0".equals(ret))
                    {
                        LogUtil.debug(TAG, "data_levelup 升级数据上报成功");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    //订单
    public static void data_recharge(final Activity activity, final String[] param)
    {
        if(!EnableTrack) {
            return ;
        }

        // param must hold at least fourteen entries in this fixed order, from agent at index 0 to
        // money at index 13.
        final String agent = param[0];
        final String channel = param[1];
        final String deviceid = param[2];
        final String rolePK = param[3];
        final String roleName = param[4];
        final String serverId = param[5];
        final String zhanghao = param[6];
        final String newvip = param[7];
        final String level = param[8];
        final String coin0 = param[9];
        final String coin1 = param[10];
        final String product_id = param[11];
        final String product_num = param[12];
        final String money = param[13];

        runInThread(new Runnable(){
            @Override
            public void run()
            {
                // 1   获取系统参数并拼接
                String imei 	= DeviceInfo.getImei(activity);
                String mac 		= DeviceInfo.getMac(activity);
                String gameId 	= CAConstants.URL_Realname_gameId;
                String timestamp= (System.currentTimeMillis() / 1000) + "";

                // 将传递来的参数跟系统参数拼接到一起，按照参数名称的字面量排序
                String temp = agent+channel+coin0+coin1+deviceid+gameId+imei+level+mac+money+newvip+product_id+product_num+roleName+rolePK+serverId+timestamp+zhanghao+md5Key;
                // The hash input is ordered by field name, so coin0 and coin1 come right after
                // channel and money sits between mac and newvip.
                String token = MD5Util.MD5(temp);

                // 2  参数封装
                String encodeRolename = URLEncoder.encode(roleName);
                String encodeZhanghao = URLEncoder.encode(zhanghao);
                token = URLEncoder.encode(token);
                // The recharge body adds newvip, level, the coin fields, the product fields and
                // money to the role fields; only deviceid, rolename, zhid and token are encoded.
                String requestData = "game=" +gameId+"&agent="+agent+"&channel=" +channel+
                        "&imei="+imei+"&mac=" +mac+"&deviceid=" +URLEncoder.encode(deviceid)+
                        "&timestamp=" +timestamp+"&rolepk=" +rolePK+"&rolename=" +encodeRolename+
                        "&serverid=" +serverId+"&zhid=" +encodeZhanghao+
                        "&newvip=" +newvip +"&level=" +level+
                        "&coin0=" +coin0+"&coin1=" +coin1+"&product_id=" +product_id+
                        "&product_num=" +product_num+"&money=" +money+
                        "&token=" +token;

                String[] urls = CAConstants.URL_log_create_role;
                LogUtil.debug(TAG, urls[0] + " ?" + requestData);

                String response = Http_CA.tryHttpRequestList(urls, "", requestData,10*1000);

                LogUtil.debug(TAG, "" + response);
                try
                {
                    if(response == null)
                    {
                        // A missing reply, a non-zero ret or an unparseable reply each store the
                        // request body under the first URL for checkFailedReportedData.
                        saveFileRecord(requestData, urls[0]);
                        LogUtil.debug(TAG, "data_recharge 充值数据上报失败， 本地存档");
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    if(!"0".equals(ret))
                    {
                        saveFileRecord(requestData, urls[0]);
                        LogUtil.debug(TAG, "data_recharge 充值数据上报失败， 本地存档");
                        return;
                    }

                    LogUtil.debug(TAG, "data_recharge 充值数据上报成功");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    saveFileRecord(requestData, urls[0]);
                }
            }
        });
    }

    //检查订单数据发送 和角色建立数据发送
    public static void checkFailedReportedData()
    {
        LogUtil.info(TAG, "checkFailedReportedData...");

        // Returns at once while tracking is off, leaving both the saved records and
        // hadFailedRecord as they were.
        if(!EnableTrack) {
            return ;
        }

        runInThread(new Runnable(){
            @Override
            public void run()
            {
                // Each record is keyed by the saved request string, with its URL as the value.
                // This loop resends every record one after another on a single thread.
                // Only records whose value is an address count; the activation flag does not.
                Map<String, String> savedMap = findFileRecordMap();
                // Reset first, then set again only when some saved value starts with "http".
                hadFailedRecord = false;
                for (String url : savedMap.values()) {
                    if (url.startsWith("http"))
                        hadFailedRecord = true;
                }

                Set<String> keys = savedMap.keySet();
                Iterator<String> iter = keys.iterator();

                while(iter.hasNext())
                {
                    String requestParam = iter.next();
                    String url = savedMap.get(requestParam);  //存档以请求参数为键、地址为值
                    // Resends run one after another on this one thread, each waiting for its reply
                    // before the next record is tried.
                    repeatCommit( url, requestParam);
                }
            }
        });
    }

    /**
     * Posts a saved body to its single saved address and removes the record only when the reply's
     * ret is "0"; a null reply, another ret or bad JSON keeps it for the next check.
     */
    public static void repeatCommit(String url,String requestParam){
        // 跳过激活标志等不是地址的记录
        if(!url.startsWith("http"))
        {
            return;
        }
        LogUtil.debug(TAG, "repeatCommit: " + url + " : " + requestParam);

        // A one-element list, so no other base URL is tried for a resent record.
        String[] urls = {url};
        String response = Http_CA.tryHttpRequestList(urls, "", requestParam, 10*1000);

        LogUtil.debug(TAG, "" + response);
        if(response == null)
        {
            return;
        }

        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String ret = jsonObject.getString("ret");
            if(!"0".equals(ret))
            {
                return;
            }

            // The record is removed by its request string, the same key saveFileRecord stored it
            // under.
            deleteFileRecord(requestParam);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void runInThread(Runnable runnable)
    {
        // Each call starts a new, separate thread, so reports started together can finish in any
        // order.
        new Thread(runnable).start();
    }


    public static void init(Activity activity,String filePath)
    {
        // Must run before any report or record helper, since they all load the record file from
        // this directory and name.
        DataTracking.sdkAccDir = filePath;
        sdkAccFile = "tracking.bin";


        String flag = CAConstants.getString(activity,"enable_data_tracking", "string");
        // Only the exact string "true" turns tracking on; any other value turns it off.
        if("true".equals(flag)) {
            EnableTrack = true;
        }else{
            EnableTrack = false;
        }


    }

    //判断是否已经发送了激活信息
    public static boolean hadSendActive(Activity activity,String _agent,String _channel)
    {
        LogUtil.info(TAG, "EnableTrack:" +  EnableTrack);

        // Returns true when tracking is off, so a caller that checks it will not start an
        // activation report.
        if(!EnableTrack) {
            return true;
        }

        // Refreshes versionName so the key below uses the current package version.
        versionName = DeviceInfo.getPackageVersionName(activity);

        // Builds the same key setSentActiveFlag writes; with version "1.0.6", agent "500" and
        // channel "2" it is "011.0.6_500_2", and any non-null value counts as already sent.
        String ret = findFileRecord("01"+versionName+"_"+_agent+"_"+_channel);
        if(ret == null)
            return false;
        return true;
    }

    //设置激活标志
    public static void setSentActiveFlag()
    {
        // This uses the static versionName, agent and channel, so it has to run after data_active
        // has set them.
        saveFileRecord("01"+versionName+"_"+agent+"_"+channel,"sended");
    }

    /**
     * 查找本地激活存档文件
     */
    private static String findFileRecord(String key)
    {

        LogUtil.debug(TAG, "findFileRecord:" + sdkAccDir + " : " + sdkAccFile + "key:" + key);

        // Each record helper calls loadRecord with the directory and file before acting, so none
        // of them depends on another having loaded the file first.
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        return FileRecord.readFileRecord(key);
    }

    /**
     * 读取本地存档文件中的全部记录
     */
    private static Map<String,String> findFileRecordMap()
    {
        LogUtil.debug(TAG, "findFileRecordMap:" + sdkAccDir + " : " + sdkAccFile);

        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        // Returns every stored pair: requests mapped to addresses, and activation keys mapped to
        // the flag value.
        return FileRecord.readFileRecordMap();
    }

    /**
     * 保存到本地存档文件
     */
    static void saveFileRecord(String key, String value)
    {
        LogUtil.debug(TAG, "saveFileRecord:" + sdkAccDir + " : " + sdkAccFile);
        LogUtil.debug(TAG, "saveFileRecord: " + key + " : " + value);

        // Package-private so other classes in this package can add records to the same file.
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        FileRecord.saveFileRecord(key, value);
    }

    /**
     * 删除本地存档文件
     */
    private static void deleteFileRecord(String key)
    {
        LogUtil.debug(TAG, "deleteFileRecord:" + sdkAccDir + " : " + sdkAccFile);
        LogUtil.debug(TAG, "deleteFileRecord: " + key);


        // Deletes by key; repeatCommit calls this only after a successful resend.
        FileRecord.loadRecord(sdkAccDir, sdkAccFile);
        FileRecord.deleteFileRecord(key);
    }
}
