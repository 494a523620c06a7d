package engine;

/** An engine failure the scripts see; the code tells its kind (1 a resource did not load, 4 no such member). */
public class GameException extends RuntimeException {
    private final int code;

    public GameException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
