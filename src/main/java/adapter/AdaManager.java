package adapter;

public abstract class AdaManager
{
  /**
   * Starts the frame task, which runs off the UI thread.
   */
  public abstract void start();

  /**
   * Stops the frame task for good.
   */
  public abstract void stop();
}
