package app.compare;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders camera output sizes by pixel area. Both kinds in use, 1 (the largest JPEG size) and 4
 * (the preview sizes), order this way.
 */
public final class SizeComparator implements Comparator<Size> {
    public final int kind;

    public SizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size a, Size b) {
        return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
    }
}
