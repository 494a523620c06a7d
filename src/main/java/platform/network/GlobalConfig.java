package platform.network;

import android.content.Context;

import com.zenravio.sankuo.nearme.gamecenter.R;

/**
 * The build's agent and channel, read from the app's string resources.
 */
public class GlobalConfig {
    public static String agent, channel;

    public static void init(Context c) {
        agent = c.getString(R.string.agent);
        channel = c.getString(R.string.channel);
    }
}
