package adapter;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the engine's GL renderer, not a real one: the GL the engine draws with, over the
 * game view's Canvas, where each frame is one solid placeholder rectangle and a label plain text.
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

  /** Writes the text centred on the point, size pixels high. */
  public void drawText(String text, int centreX, int centreY, int size, int argb)
  {
    paint.setColor(argb);
    paint.setTextSize(size);
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(text, centreX, centreY - (paint.ascent() + paint.descent()) / 2, paint);
  }
}
