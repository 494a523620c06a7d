package extend;

import adapter.AdaResource;

import engine.detail.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One named store at a time, kept as a file in the app's files folder. Ints stay ints; any other
 * value is kept as its text.
 */
public final class Storage
{
  private static File file;
  private static Properties entries = new Properties();

  /**
   * Selects the store; its entries are empty until load.
   */
  public static void open(String name)
  {
    file = new File(AdaResource.context.getFilesDir(), name + ".storage");
    entries = new Properties();
  }

  /**
   * A missing or unreadable file leaves the store empty.
   */
  public static void load()
  {
    entries = new Properties();
    if (!file.isFile())
    {
      return;
    }
    try (InputStream in = new FileInputStream(file))
    {
      entries.load(in);
    }
    catch (IOException e)
    {
      entries = new Properties();
    }
  }

  /**
   * Null when the key is absent.
   */
  public static Value get(String key)
  {
    String text = entries.getProperty(key);
    if (text == null)
    {
      return null;
    }
    if (text.startsWith("i"))
    {
      return new Value(Integer.parseInt(text.substring(1)));
    }
    return new Value(text.substring(1));
  }

  public static void put(String key, Value value)
  {
    entries.setProperty(key, (value.getType() == Value.TYPE_INT ? "i" : "s") + value.getString());
  }

  public static void save()
  {
    try (OutputStream out = new FileOutputStream(file))
    {
      entries.store(out, null);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("cannot save " + file, e);
    }
  }
}
