package game;

import adapter.AdaContext;
import adapter.AdaManager;

import com.zenravio.sankuo.Application;

import java.util.Timer;
import java.util.TimerTask;

public class GameManager extends AdaManager
{
  // about 30 frames a second
  private static final long FRAME_MILLIS = 33;

  /**
   * The running frame task. A cancelled task cannot be scheduled again, so every start makes a
   * new one.
   */
  public volatile TimerTask activeTask;

  private final Application application;
  private Timer timer;

  public GameManager(Application application, AdaContext adaContext)
  {
    this.application = application;
  }

  @Override
  public synchronized void start()
  {
    if (timer == null)
    {
      timer = new Timer("frame", true);
    }
    if (activeTask != null)
    {
      activeTask.cancel();
    }
    activeTask = new TimerTask()
    {
      @Override
      public void run()
      {
        application.runFrame();
      }
    };
    timer.scheduleAtFixedRate(activeTask, 0, FRAME_MILLIS);
  }

  @Override
  public synchronized void stop()
  {
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    activeTask = null;
  }

  /**
   * Runs the game again with a fresh frame task.
   */
  public void restart()
  {
    start();
  }

  public void exit()
  {
    application.runOnUiThread(application::finish);
  }
}
