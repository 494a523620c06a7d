package adapter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdaResource
{
  public static File baseDirectory;
  public static Context context;

  /**
   * Deletes everything inside the base folder; the folder itself stays.
   */
  public static void clearBaseDirectory()
  {
    if (baseDirectory != null)
    {
      deleteContents(baseDirectory);
    }
  }

  private static void deleteContents(File folder)
  {
    File[] files = folder.listFiles();
    if (files == null)
    {
      return;
    }
    for (File file : files)
    {
      deleteContents(file);
      file.delete();
    }
  }

  /**
   * A file in the base folder wins over the asset of the same path.
   */
  public static InputStream getResourceContent(String path) throws IOException
  {
    File file = new File(baseDirectory, path);
    if (file.isFile())
    {
      return new FileInputStream(file);
    }
    return context.getAssets().open(path);
  }
}
