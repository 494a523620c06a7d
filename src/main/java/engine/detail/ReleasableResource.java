package engine.detail;

/**
 * A loaded resource that holds part of the MemoryBudget until it is released.
 */
public interface ReleasableResource
{
  int getSize();

  boolean isStale();

  void release();
}
