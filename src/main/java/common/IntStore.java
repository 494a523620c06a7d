package common;

import java.util.Arrays;

/**
 * A growable list of ints; Animation.readFrame appends a frame's data to it.
 */
public final class IntStore
{
  private int[] values = new int[8];
  private int size;

  public void add(int value)
  {
    if (size == values.length)
    {
      values = Arrays.copyOf(values, size * 2);
    }
    values[size++] = value;
  }

  public int get(int index)
  {
    if (index >= size)
    {
      throw new IndexOutOfBoundsException(index + " >= " + size);
    }
    return values[index];
  }

  public int size()
  {
    return size;
  }

  public void clear()
  {
    size = 0;
  }
}
