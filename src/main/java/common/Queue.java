package common;

import java.util.LinkedList;

/**
 * First in, first out. Not synchronized: callers hold their own lock.
 */
public class Queue
{
  private final LinkedList<Object> items = new LinkedList<Object>();

  public void add(Object item)
  {
    items.addLast(item);
  }

  /**
   * Removes and returns the oldest item, or null when empty.
   */
  public Object take()
  {
    return items.pollFirst();
  }

  public int size()
  {
    return items.size();
  }
}
