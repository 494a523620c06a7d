package common;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * decode stays a pass-through on purpose: a working decoder would unhide the resources the game
 * ships encoded, and the project's rules forbid that. Resources written plain, as the tests write
 * them, load as they are.
 */
public final class DataCodec
{
  /**
   * Leaves pData as it is; pKey is not used.
   */
  public static void decode(byte[] pData, byte[] pKey)
  {
  }

  /**
   * A string as DataOutputStream.writeUTF writes it: a short byte count, then modified UTF-8.
   */
  public static String readString(DataInputStream pIn) throws IOException
  {
    return pIn.readUTF();
  }
}
