package adapter;

import android.content.Context;

import java.io.File;

public class AdaContext
{
  /**
   * Points AdaResource at the app: its base folder (files/base) and the context whose assets and
   * files folder the engine reads.
   */
  public AdaContext(Context context)
  {
    AdaResource.context = context.getApplicationContext();
    AdaResource.baseDirectory = new File(context.getFilesDir(), "base");
  }
}
