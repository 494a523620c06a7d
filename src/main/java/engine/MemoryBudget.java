package engine;

/** Counts the bytes that loaded resources hold. */
public final class MemoryBudget {
    private static int reserved;

    public static synchronized void reserve(int bytes) { reserved += bytes; }

    public static synchronized void release(int bytes) { reserved -= bytes; }

    public static synchronized int getReserved() { return reserved; }
}
