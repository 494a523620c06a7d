package com.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the agent's global variables as (name, type, value) triples; the game's
 * InitializeConfig action stores each one in its Config by type (Boolean, Number or String).
 */
public class PackInitializeConfig {
    private String agent = "";
    private String channel = "";
    private boolean officialSDK;
    private final List<String> args = new ArrayList<String>();

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** The last call wins. */
    public void useOfficialSDK(boolean use) {
        officialSDK = use;
    }

    /** Appends triples: name, type, value. */
    public void addArgsFromArray(String[] triples) {
        Collections.addAll(args, triples);
    }

    /** agent, channel and the official-SDK flag first, then the added triples in order. */
    public String[] toArray() {
        List<String> all = new ArrayList<String>();
        Collections.addAll(all, "Agent", "String", agent, "Channel", "String", channel,
                "UseOfficialSDK", "Boolean", "" + officialSDK);
        all.addAll(args);
        return all.toArray(new String[0]);
    }
}
