package engine;

import java.util.HashSet;
import java.util.Set;

/**
 * The static side keeps the paths of the resources in use: a loader marks a path current, and a
 * resource whose path is no longer current is stale. An instance is an area of the screen that
 * takes touches (Button.update reads touches only while its area accepts input).
 */
public class ResourceUtil {
    private static final Set<String> current = new HashSet<String>();

    private final boolean acceptsInput;

    public ResourceUtil(boolean acceptsInput) {
        this.acceptsInput = acceptsInput;
    }

    public static synchronized boolean isCurrent(String path) {
        return current.contains(path);
    }

    public static synchronized void setCurrent(String path, boolean isCurrent) {
        if (isCurrent) current.add(path);
        else current.remove(path);
    }

    public boolean acceptsInput() { return acceptsInput; }
}
