/*
 * Untyped list over an ArrayList. get throws IndexOutOfBoundsException for an index outside the
 * list.
 */
package common;

import java.util.ArrayList;

public class ObjectList
{
  private final ArrayList<Object> items = new ArrayList<Object>();

  public void add(Object item)
  {
    items.add(item);
  }

  public Object get(int index)
  {
    return items.get(index);
  }

  public int size()
  {
    return items.size();
  }
}
