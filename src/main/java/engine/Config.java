package engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Global settings by name. Written from the frame thread and read from the UI thread.
 */
public final class Config
{
  private static final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

  public static void set(String key, boolean value)
  {
    values.put(key, value);
  }

  public static void set(String key, int value)
  {
    values.put(key, value);
  }

  public static void set(String key, String value)
  {
    values.put(key, value);
  }

  /**
   * False when the key is absent or holds no boolean.
   */
  public static boolean getBoolean(String key)
  {
    return Boolean.TRUE.equals(values.get(key));
  }
}
