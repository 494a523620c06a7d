package adapter;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the engine's GL renderer, not a real one: the GL the engine draws with, over the
 * game view's Canvas, where each frame is one solid placeholder rectangle.
 */
public class AdaEGL11
{
  public final Canvas canvas;

  private final Paint paint = new Paint();

  public AdaEGL11(Canvas canvas)
  {
    this.canvas = canvas;
  }

  public void fillRect(int x, int y, int width, int height, int argb)
  {
    paint.setColor(argb);
    canvas.drawRect(x, y, x + width, y + height, paint);
  }
}
