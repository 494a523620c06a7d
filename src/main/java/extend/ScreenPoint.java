/*
 * A mutable x, y float point that a caller fills and reuses.
 */
package extend;

public class ScreenPoint
{
  public float x;
  public float y;
  
  public void set(float pX, float pY)
  {
    this.x = pX;
    this.y = pY;
  }
}
