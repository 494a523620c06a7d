/*
 * Loads a packed, encoded data resource into four public tables: plain strings, string groups, int
 * groups and short groups. load reads a length-prefixed block, decodes it in place and parses the
 * sections in a fixed order. It charges MemoryBudget an estimated size for every entry, and that
 * charge stays reserved as byteSize until release returns it. isStale and equals identify the
 * resource by the path it was loaded from.
 */
package engine.detail;

import adapter.AdaResource;

import engine.GameException;
import engine.MemoryBudget;
import engine.ResourceUtil;

import common.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PackedResource implements ReleasableResource
{
  /**
   * Filled only by a successful load; release sets all four to null.
   */
  public String[] strings;
  public String[][] stringGroups;
  public int[][] intGroups;
  public short[][] shortGroups;
  
  private String path;
  /**
   * Sum of the per-entry cost estimates reserved during load. release returns it to MemoryBudget
   * and sets it to zero.
   */
  private int byteSize;
  
  
  public static PackedResource load(String pResourcePath)
  {
    PackedResource resource = new PackedResource();
    DataInputStream s = null;
    int size = 0;
    // Counts what parsed entries have reserved so far, so the catch block can give it back if
    // parsing fails part way.
    int localByteSize = 0;
    try {
      s = new DataInputStream(AdaResource.getResourceContent(pResourcePath));
      byte[] d;
      // The stream starts with a four-byte big-endian length, followed by that many encoded bytes.
      int dataLength = s.readInt();
      // the decoding key is the decimal text of the data length
      byte[] key = String.valueOf(dataLength).getBytes();
      // Twice the data size stays reserved until parsing ends.
      size = dataLength * 2;
      MemoryBudget.reserve(size);
      d = new byte[dataLength];
      s.readFully(d);
      s.close();
      // Decodes d in place, and every section below is parsed from these decoded bytes.
      DataCodec.decode(d, key);
      DataInputStream dis;
      String[] strings;
      String[] groupStrings;
      String[] group;
      String[][] stringGroups;
      int i;
      int cost;
      int[] ints;
      int[][] intGroups;
      short[] shorts;
      short[][] shortGroups;
      
      dis = new DataInputStream(new ByteArrayInputStream(d));
      // Each section starts with a signed 16-bit count, in this order: strings, a pool of group
      // strings, string groups, int groups, short groups. A count read as negative makes the array
      // allocation throw, and the load fails.
      int stringCount = dis.readShort();
      strings = new String[stringCount];
      for(i = 0; i < stringCount; i++) {
    	  strings[i] = DataCodec.readString(dis);
    	  // Estimated cost is two bytes per char plus 40 bytes of overhead, so a 10-char string
    	  // costs 60.
    	  cost = (strings[i].length() * 2) + 40;
    	  localByteSize += cost;
    	  MemoryBudget.reserve(cost);
      }
      int groupStringCount = dis.readShort();
      groupStrings = new String[groupStringCount];
      for(i = 0; i < groupStringCount; i++) {
          groupStrings[i] = DataCodec.readString(dis);
          cost = (groupStrings[i].length() * 2) + 40;
          localByteSize += cost;
          MemoryBudget.reserve(cost);
      }
      int stringGroupCount = dis.readShort();
      stringGroups = new String[stringGroupCount][];
      for(i = 0; i < stringGroupCount; i++) {
          int length = dis.readShort();
          // Groups only refer to strings already charged in the pool, so each slot costs 2 bytes;
          // a group of 5 costs 10.
          cost = length * 2;
          localByteSize += cost;
          MemoryBudget.reserve(cost);
          group = new String[length];
          for(int j = 0; j < length; j++) {
              // Each entry is a 16-bit index into the pool read above. An index outside the pool
              // throws, and the load fails.
              group[j] = groupStrings[dis.readShort()];
          }
          stringGroups[i] = group;
      }
      int intGroupCount = dis.readShort();
      intGroups = new int[intGroupCount][];
      for(i = 0; i < intGroupCount; i++) {
          int length = dis.readShort();
          // Four bytes per int, so a group of 3 ints costs 12.
          cost = length * 4;
          localByteSize += cost;
          MemoryBudget.reserve(cost);
          ints = new int[length];
          for(int j = 0; j < length; j++) {
              ints[j] = dis.readInt();
          }
          intGroups[i] = ints;
      }
      int shortGroupCount = dis.readShort();
      shortGroups = new short[shortGroupCount][];
      for(i = 0; i < shortGroupCount; i++) {
          int length = dis.readShort();
          cost = length * 2;
          localByteSize += cost;
          MemoryBudget.reserve(cost);
          shorts = new short[length];
          for(int j = 0; j < length; j++) {
              shorts[j] = dis.readShort();
          }
          shortGroups[i] = shorts;
      }
      dis.close();
      // Returns only the temporary reservation for the raw block. The per-entry costs stay
      // reserved until release.
      MemoryBudget.release(size);
      resource.strings = strings;
      resource.stringGroups = stringGroups;
      resource.intGroups = intGroups;
      resource.shortGroups = shortGroups;
      resource.path = pResourcePath;
      resource.byteSize = localByteSize;
      return resource;
    }catch(Exception e){
      // a failed load gives back all it reserved and closes the resource
      MemoryBudget.release(size + localByteSize);
      try { if (s != null) s.close(); } catch (Exception e2) {}
    }
    // Reached only after the catch block has run, since the success path returns above.
    throw new GameException
          (1, "Don't load " + pResourcePath);
  }
  
  
  @Override
  public int getSize()
  {
    return this.byteSize;
  }

  
  @Override
  public boolean isStale()
  {
    return !ResourceUtil.isCurrent(this.path);
  }
  
  
  @Override
  public void release()
  {
    this.strings = null;
    this.stringGroups = null;
    this.intGroups = null;
    this.shortGroups = null;
    
    MemoryBudget.release(this.byteSize);
    
    // With byteSize at zero, a second release returns nothing more to MemoryBudget.
    this.byteSize = 0;
  }
  
  
  @Override
  public boolean equals(Object pResourcePath)
  {
    // Matches a path string equal to the loaded path. String.equals gives false for any argument
    // that is not a String, including another PackedResource.
    return this.path.equals(pResourcePath);
  }
  
}
