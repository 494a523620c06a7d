/*
 * Maps member names from a comma-separated list to their positions in that list. The constructor
 * stores each trimmed symbol's hash code beside its position and sorts these pairs by hash.
 * findIndex then binary-searches the hash of a requested name and returns the position stored with
 * it, matching on the hash alone.
 */
package engine.detail;

import engine.GameException;

public class MemberLookup
{
  /**
   * Symbol hash codes, in ascending order after construction. indices holds each hash's position
   * in the enumeration at the same slot.
   */
  private int[] hashes;
  
  private int[] indices;
  
  public final String name;
  
  
  public MemberLookup(String pName, String pEnumeration)
  {
    // If the text contains any space, ", " separates symbols, so "a ,b" stays one symbol.
    // Otherwise "," alone separates them.
    String[] symbols = pEnumeration.split((pEnumeration.indexOf(" ") >= 0) ? ", " : ",");
    
    this.hashes  = new int[symbols.length];
    this.indices = new int[symbols.length];
    
    int i;
    
    int count = symbols.length;
    
    for (i = 0; i < count; i++)
    {
      symbols[i] = symbols[i].trim();
      this.hashes [i] = symbols[i].hashCode();
      this.indices[i] = i;
    }
    
    // sort the hashes ascending, moving the original indices along
    for (i = 0; i < count - 1; i++)
    {
      for (int j = i + 1; j < count; j++)
      {
        // swap exchanges slots i and j only when hash i is larger, so each pass leaves the
        // smallest remaining hash at i. For example, hashes 9, 3, 5 become 3, 9, 5 and then 3, 5,
        // 9.
        swap(i, j);
      }
    }
    
    name = pName;
  }
   
  
  private void swap(int p1, int p2)
  {
    int v1 = this.hashes[p1];
    int v2 = this.hashes[p2];
    
    if (v1 > v2)
    {
      this.hashes[p1] = v2;
      this.hashes[p2] = v1;
      
      int i1 = this.indices[p1];
      int i2 = this.indices[p2];
      
      this.indices[p1] = i2;
      this.indices[p2] = i1;
    }
  }
  
  
  public int findIndex(String pName)
  {
    int low = 0;
    
    int hash = pName.hashCode();
    int high = this.hashes.length - 1;
    
    // binary search over the sorted hashes
    while (high >= low)
    {
      // This midpoint form keeps low + high from overflowing.
      int mid = low + ((high - low) >> 1);
      
      int midHash = this.hashes[mid];
      
      if (hash == midHash)
      {
        return this.indices[mid];
      }
      else if (hash > midHash)
      {
        low = mid + 1;
      }
      else
      {
        high = mid - 1;
      }
    }
    
    // Reached once low passes high, meaning no stored hash equals the name's hash.
    throw new GameException
      (4, "Don't find member: " + pName);
  }
  
  
  @Override
  public boolean equals(Object pName)
  {
    return this.name.equals((String) pName);
  }
  
}
