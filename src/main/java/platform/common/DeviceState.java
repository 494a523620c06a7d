/*
 * Gathers device details on Android and publishes them in Platform.deviceInfo. initState must run
 * first, because it stores the activity that the resolution and id getters need. It then fills
 * each field from Build, the display metrics, system properties read through reflection, the
 * secure android_id setting and the SDK manager's device id. getDeviceId separately builds an
 * identifier whose last fallback is a random UUID.
 */
package platform.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.DeviceIds;
import com.zenravio.sdk.manage.NPCSdkManager;

import java.lang.reflect.Method;
import java.util.UUID;

import platform.Platform;

public class DeviceState {
	
	public static final String TAG = "SdkInvoker";
	private String model;//机型
	private String sysversion;//系统版本
	private String resolution;//分辨率
	private String baseband;//基带版本
	private String imei;
	private String mac;
	/**
	 * Set by initState. getResolution, getImei and getMac dereference it, so they fail if called
	 * before initState.
	 */
	private Activity activity;
	private String roBuildTime;
	private String devid;
	
	
	public void initState(Activity activity) {
        this.activity = activity;
		model = getModel();
		// The SDK level as decimal text, such as "28", stored as the system version.
		sysversion = Build.VERSION.SDK_INT+"";
		resolution = getResolution();
		baseband = getBaseband();
		imei = getImei();
		mac = getMac();
		roBuildTime = getPhoneProductionTime();
		devid = NPCSdkManager.getInstance().getDeviceid(activity);
		// The imei and mac keys both receive the same android_id value.
		Platform.deviceInfo.put("model", model);
		Platform.deviceInfo.put("sysversion", sysversion);
		Platform.deviceInfo.put("resolution", resolution);
		Platform.deviceInfo.put("baseband", baseband);
		Platform.deviceInfo.put("imei", imei);
		Platform.deviceInfo.put("mac", mac);
		Platform.deviceInfo.put("devid", devid);
		Platform.deviceInfo.put("productionTime", roBuildTime);
	}
	
	public  String getModel(){
		// Yields model and SDK joined by "_".
		String model = Build.MODEL +"_"+Build.VERSION.SDK;
		Log.i(TAG, model);
		return model;
	}
	public String getResolution(){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height in pixels joined by "*", such as "1080*1920".
		String sw = dm.widthPixels+"*"+dm.heightPixels;
		Log.i(TAG, "分辨率:"+sw);
		return sw;
	}
	
    public static String getPhoneProductionTime() {
        String roBuildTime = "-1";

        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get",
                    String.class);
            // SystemProperties is not part of the public SDK, so it is reached through reflection.
            // Any failure gives "-1".
            roBuildTime = (String) method.invoke(null, "ro.build.date.utc");

        } catch (Exception e) {
            return "-1";
        }
        return roBuildTime;
    }
	
	/**
	 * 基带版本
	 */
	public  String getBaseband() {
		
	    String baseband = "";
	    try {
	    	Class<?> c = Class.forName("android.os.SystemProperties");
			Object obj = c.newInstance();
			// SystemProperties.get方法
			Method get = c.getMethod("get", String.class, String.class);
			// 调用SystemProperties.get("gsm.version.baseband", "no message")方法
			baseband = (String) get.invoke(obj, "gsm.version.baseband", "no message");

			Log.i(TAG, "基带版本:"+baseband);
			
	    } catch (Exception e) {
	        e.printStackTrace();
	        // Any reflection failure gives an empty string, which differs from the "no message"
	        // default returned for an unset property.
	        baseband = "";
	    }
	    return baseband;
	}
	
	public String getImei(){
		// Returns the android_id secure setting, not a hardware IMEI, and getMac returns the same
		// value.
		return getAndroidId(activity);
	}
	
	public String getMac(){
		return getAndroidId(activity);
	}

	@Override
	public String toString() {
		// Leaves out the production time and the device id.
		return "DeviceState [model=" + model + ", sysversion=" + sysversion
				+ ", resolution=" + resolution + ", baseband=" + baseband
				+ ", imei=" + imei + ", mac=" + mac + ", activity=" + activity
				+ "]";
	}
	
    /**
     * 获取设备id
     */
    public  String getDeviceId(Activity activity) {
         String localMac  = "";

         try {
    		// Removes colons. A null result makes replace throw, and the catch turns that into an
    		// empty string.
    		localMac = getLocalMac(activity).replace(":", "");
          } catch (Exception e) { 
                 e.printStackTrace();
                 localMac = "";
          }  
         if (localMac == null || "".equals(localMac)){
                      try{
                             // Reads the same android_id setting as the first attempt.
                             localMac =  getAndroidId(activity);  
                      }catch (Exception e) {
                             e.printStackTrace();
                      } 
          }  
         if (localMac == null || "".equals(localMac)){
                 // Last resort: 32 hex characters from a random UUID, so without an android_id
                 // each call returns a different id.
                 localMac = UUID.randomUUID().toString().replace("-", "");
         }
         return localMac;
    } 
    
    /**
     * 获取local mac（取android id）
     */
    private static String getLocalMac(Context context) {
         return getAndroidId(context);
    }
    
    /**
     * 获取android id
     */
    private static String getAndroidId(Context context){
           return DeviceIds.secureGetString(context.getContentResolver(), "android_id");
    }
}
