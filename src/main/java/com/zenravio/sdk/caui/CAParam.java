/*
 * Holds the client's request values, mostly fixed defaults with setters for agent, channel and
 * device id, and flattens them through getParamArr into alternating key and value strings.
 */
package com.zenravio.sdk.caui;

import android.os.Build;

/**
 * The client's values sent with login and pay-token requests.
 */
public class CAParam {
    private String appid = "1";
    private String agent = "";
    private String channel = "";
    private String os = "1";
    private String deviceid = "";
    /**
     * The device model is read from Build once, when the object is created.
     */
    private String model = Build.MODEL;
    private String loginConfig = "";

    public String getAppid() {
        return appid;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOs() {
        return os;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getModel() {
        return model;
    }

    public String getLoginConfig() {
        return loginConfig;
    }

    // key, value, key, value...
    public String[] getParamArr() {
        // Seven pairs in a fixed order, fourteen strings; an unset agent, channel, deviceid or
        // loginConfig goes out as an empty string.
        return new String[]{"appid", appid, "agent", agent, "channel", channel, "os", os,
                "deviceid", deviceid, "model", model, "loginConfig", loginConfig};
    }
}
