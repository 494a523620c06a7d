package engine.detail;

import common.ObjectList;

/**
 * A script value: an int, a string or a list of values.
 */
public class Value
{
  public static final int TYPE_INT = 1;
  public static final int TYPE_STRING = 2;
  public static final int TYPE_LIST = 5;

  private int type;
  private int intValue;
  private String stringValue;
  private ObjectList listValue;

  public Value(int value)
  {
    setInt(value);
  }

  public Value(String value)
  {
    setString(value);
  }

  public Value(ObjectList value)
  {
    type = TYPE_LIST;
    listValue = value;
  }

  public int getType()
  {
    return type;
  }

  public ObjectList getList()
  {
    return listValue;
  }

  /**
   * A string is parsed as a decimal number.
   */
  public int getInt()
  {
    if (type == TYPE_STRING)
    {
      return Integer.parseInt(stringValue);
    }
    return intValue;
  }

  /**
   * An int or a list gives its text.
   */
  public String getString()
  {
    if (type == TYPE_STRING)
    {
      return stringValue;
    }
    return toString();
  }

  /**
   * An int is true when not 0; a string when it reads "true".
   */
  public boolean getBoolean()
  {
    if (type == TYPE_STRING)
    {
      return Boolean.parseBoolean(stringValue);
    }
    return intValue != 0;
  }

  public void setString(String value)
  {
    type = TYPE_STRING;
    stringValue = value;
    intValue = 0;
    listValue = null;
  }

  public void setInt(int value)
  {
    type = TYPE_INT;
    intValue = value;
    stringValue = null;
    listValue = null;
  }

  public void setValue(Value value)
  {
    type = value.type;
    intValue = value.intValue;
    stringValue = value.stringValue;
    listValue = value.listValue;
  }

  /**
   * A list reads as "[a, b]".
   */
  @Override
  public String toString()
  {
    if (type == TYPE_STRING)
    {
      return String.valueOf(stringValue);
    }
    if (type == TYPE_LIST)
    {
      StringBuilder text = new StringBuilder("[");
      for (int i = 0; i < listValue.size(); ++i)
      {
        text.append(i == 0 ? "" : ", ").append(listValue.get(i));
      }
      return text.append(']').toString();
    }
    return String.valueOf(intValue);
  }
}
