package engine;

import adapter.AdaResource;

/*
 * Stand-in for the engine's sound player, not the real one: no audio device is rebuilt here. It
 * opens the track through AdaResource.getResourceContent, as the player would, and remembers the
 * last track it played and whether it loops.
 */
public final class SoundPlayer {
    public static String track;
    public static boolean loop;

    public static void play(String pTrack, boolean pLoop) {
        try {
            AdaResource.getResourceContent(pTrack).close();
            track = pTrack;
            loop = pLoop;
        } catch (Exception e) {
            // a missing track is silent, as on the device
        }
    }
}
