package extend;

import android.graphics.Matrix;

/**
 * Maps screen points back into the local coordinates of the transform an object was last drawn
 * with; before any draw it leaves points as they are.
 */
public class PointerTracker
{
  private final Matrix inverse = new Matrix();
  
  private final float[] point = new float[2];
  
  public void setTransform(Matrix pTransform)
  {
    // a transform that cannot be inverted (scale 0) leaves the last mapping in place
    pTransform.invert(this.inverse);
  }
  
  public void toLocal(ScreenPoint pScreen, ScreenPoint pLocal)
  {
    this.point[0] = pScreen.x;
    this.point[1] = pScreen.y;
    this.inverse.mapPoints(this.point);
    pLocal.set(this.point[0], this.point[1]);
  }
}
