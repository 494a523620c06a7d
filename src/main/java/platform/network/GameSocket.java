package platform.network;

import java.io.IOException;
import java.net.Socket;

/**
 * Holds the game's socket so that the SDK's exit can close it; stop is safe when none is open.
 */
public class GameSocket {
    private static GameSocket instance;
    private Socket socket;

    public static synchronized GameSocket getInstance() {
        if (instance == null) {
            instance = new GameSocket();
        }
        return instance;
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            socket = null;
        }
    }
}
