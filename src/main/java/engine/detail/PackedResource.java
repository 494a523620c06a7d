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
  public String[] strings;
  public String[][] stringGroups;
  public int[][] intGroups;
  public short[][] shortGroups;
  
  private String path;
  private int byteSize;
  
  
  /**
   * Reads an int length and that many encoded bytes. After decoding it reads the parts in order,
   * each led by a short count: strings, group strings, string groups (short indices into the group
   * strings), int groups and short groups.
   */
  public static PackedResource load(String pResourcePath)
  {
    PackedResource PackedResource = new PackedResource();
    DataInputStream s = null;
    int size = 0;
    int localByteSize = 0;
    try {
      s = new DataInputStream(AdaResource.getResourceContent(pResourcePath));
      byte[] d;
      int uncompressedSize = s.readInt();
      // the decoding key is the decimal text of the data length
      byte[] key = String.valueOf(uncompressedSize).getBytes();
      // Twice the data size stays reserved until parsing ends.
      size = uncompressedSize * 2;
      MemoryBudget.reserve(size);
      d = new byte[uncompressedSize];
      s.readFully(d);
      s.close();
      DataCodec.decode(d, key);
      {DataInputStream dis;
      String[] strings;
      String[] groupStrings;
      String[] group;
      String[][] stringGroups;
      int i;
      int i2;
      int[] data;
      int[][] groups;
      int i3;
      int i4;
      short[] sData;
      short[][] sGroups;
      
      dis = new DataInputStream(new ByteArrayInputStream(d));
      int size2 = dis.readShort();
      strings = new String[size2];
      for(i = 0; i < size2; i++) {
    	  strings[i] = DataCodec.readString(dis);
    	  // Each string is charged two bytes per character plus 40. A 10 character string costs
    	  // 60.
    	  i2 = (strings[i].length() * 2) + 40;
    	  localByteSize += i2;
    	  MemoryBudget.reserve(i2);
      }
      int size3 = dis.readShort();
      groupStrings = new String[size3];
      for(i = 0; i < size3; i++) {
          groupStrings[i] = DataCodec.readString(dis);
          i2 = (groupStrings[i].length() * 2) + 40;
          localByteSize += i2;
          MemoryBudget.reserve(i2);
      }
      int size4 = dis.readShort();
      stringGroups = new String[size4][];
      for(i = 0; i < size4; i++) {
          int length = dis.readShort();
          i3 = length * 2;
          localByteSize += i3;
          MemoryBudget.reserve(i3);
          group = new String[length];
          for(i3 = 0; i3 < length; i3++) {
              // Each index must be below the group string count, or the load fails.
              group[i3] = groupStrings[dis.readShort()];
          }
          stringGroups[i] = group;
      }
      int size5 = dis.readShort();
      groups = new int[size5][];
      for(i = 0; i < size5; i++) {
          int length = dis.readShort();
          i3 = length * 4;
          localByteSize += i3;
          MemoryBudget.reserve(i3);
          data = new int[length];
          for(i3 = 0; i3 < length; i3++) {
              data[i3] = dis.readInt();
          }
          groups[i] = data;
      }
      int size6 = dis.readShort();
      sGroups = new short[size6][];
      for(int i5 = 0; i5 < size6; i5++) {
          int length2 = dis.readShort();
          i4 = length2 * 2;
          localByteSize += i4;
          MemoryBudget.reserve(i4);
          sData = new short[length2];
          for(i4 = 0; i4 < length2; i4++) {
              sData[i4] = dis.readShort();
          }
          sGroups[i5] = sData;
      }
      dis.close();
      MemoryBudget.release(size);
      PackedResource.strings = strings;
      PackedResource.stringGroups = stringGroups;
      PackedResource.intGroups = groups;
      PackedResource.shortGroups = sGroups;
      PackedResource.path = pResourcePath;
      // byteSize is the sum of every per-item reservation, and release() gives it back.
      PackedResource.byteSize = localByteSize;
      return PackedResource;}
    }catch(Exception e){
      // a failed load gives back all it reserved and closes the resource
      MemoryBudget.release(size + localByteSize);
      try { if (s != null) s.close(); } catch (Exception e2) {}
    }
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
    // Stale once ResourceUtil no longer reports this path as current.
    return (ResourceUtil.isCurrent(this.path)) ? false : true;
  }
  
  
  @Override
  public void release()
  {
    this.strings = null;
    this.stringGroups = null;
    this.intGroups = null;
    this.shortGroups = null;
    
    MemoryBudget.release(this.byteSize);
    
    // Zeroing keeps a second release() from returning the budget twice.
    this.byteSize = 0;
  }
  
  
  @Override
  public boolean equals(Object pResourcePath)
  {
    return this.path.equals(pResourcePath);
  }
  
}
