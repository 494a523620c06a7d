package engine;

/** The last touch, fed by the game activity: state 0 released, 1 pressed, 2 dragged. */
public final class Input {
    private static volatile int touchState;
    private static volatile int touchX;
    private static volatile int touchY;

    public static void onTouch(int state, int x, int y) {
        touchX = x;
        touchY = y;
        touchState = state;
    }

    public static int getTouchState() { return touchState; }

    public static int getTouchX() { return touchX; }

    public static int getTouchY() { return touchY; }
}
