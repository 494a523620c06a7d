package platform;

/**
 * Receives the actions the platform posts for the game (InitializeConfig, RestartGame); the game
 * activity queues them and runs them on its frame thread.
 */
public interface Actionable {
    void putAction(Object[] param);
}
