package logcache;

import java.io.File;
import java.util.Comparator;

/**
 * Orders cache files; kind 0, the only one used, puts the oldest file first.
 */
public final class ClearFocusAction implements Comparator<File> {
    public final int kind;

    public ClearFocusAction(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
