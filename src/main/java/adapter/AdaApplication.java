package adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import engine.Input;
import engine.ObjectManager;

public abstract class AdaApplication extends Activity
{
  // touch states handed to Input.onTouch
  private static final int TOUCH_RELEASED = 0;
  private static final int  TOUCH_PRESSED = 1;
  private static final int  TOUCH_DRAGGED = 2;

  private AdaManager manager;
  private View gameView;

  public abstract AdaManager getAdaManager(AdaContext adaContext);

  public abstract void initModule();

  /**
   * Called by the script side by function name; returns false when the name is not handled.
   */
  public abstract boolean invokeFunction(String name, Object param, Object result);

  /**
   * Runs on the frame thread at the start of every frame.
   */
  public void beforeFrameProcess()
  {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    manager = getAdaManager(new AdaContext(this));
    initModule();
    gameView = new GameView(this);
    setContentView(gameView);
    manager.start();
  }

  /**
   * One frame, called by the manager's frame task off the UI thread.
   */
  public void runFrame()
  {
    beforeFrameProcess();
    gameView.postInvalidate();
  }

  @Override
  public void onBackPressed()
  {
    exitConfirm();
  }

  /**
   * Asks before leaving; only the positive button finishes the activity.
   */
  protected void exitConfirm()
  {
    new AlertDialog.Builder(this)
      .setMessage("确定退出游戏吗？")
      .setPositiveButton("确定", (dialog, which) -> finish())
      .setNegativeButton("取消", null)
      .show();
  }

  @Override
  protected void onDestroy()
  {
    manager.stop();
    super.onDestroy();
  }

  private static class GameView extends View
  {
    GameView(Context context)
    {
      super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      ObjectManager.drawAll(new AdaEGL11(canvas));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
      int state;
      switch (event.getActionMasked())
      {
        case MotionEvent.ACTION_DOWN:
          state = TOUCH_PRESSED;
          break;
        case MotionEvent.ACTION_MOVE:
          state = TOUCH_DRAGGED;
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          state = TOUCH_RELEASED;
          break;
        default:
          return true;
      }
      Input.onTouch(state, (int)event.getX(), (int)event.getY());
      return true;
    }
  }
}
