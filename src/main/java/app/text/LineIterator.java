/*
 * Splits a character sequence lazily into lines, treating \n, \r and \r\n as breaks and returning
 * each line as a String without its break. hasNext scans from start for the next break and caches
 * where the line ends and how long the break is. next hands out that cached line and moves start
 * past the break. Text ending in a break yields a final empty line, and empty text yields one
 * empty line.
 */
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {
    public int delimiterLength;
    public final CharSequence string;
    public int lineEnd;
    /**
     * 0 means not yet scanned, 1 means a line is cached, and 2 means iteration is done.
     */
    public int state;
    public int start;

    public LineIterator(CharSequence charSequence) {
        this.string = charSequence;
    }

    @Override
    public final boolean hasNext() {
        int currentState = this.state;
        if (currentState != 0) {
            return currentState == 1;
        }
        int newDelimiterLength = 2;
        // a negative delimiter length marks the last line as already returned
        if (this.delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        CharSequence charSequence = this.string;
        int end = charSequence.length();
        int index = this.start;
        int length = charSequence.length();
        while (true) {
            if (index >= length) {
                newDelimiterLength = -1;
                break;
            }
            char charAt = charSequence.charAt(index);
            if (charAt != '\n' && charAt != '\r') {
                index++;
                continue;
            }
            // Only a \r directly followed by \n keeps the 2-char break.
            if (charAt != '\r' || index + 1 >= charSequence.length() || charSequence.charAt(index + 1) != '\n') {
                newDelimiterLength = 1;
            }
            end = index;
            break;
        }
        this.state = 1;
        this.delimiterLength = newDelimiterLength;
        this.lineEnd = end;
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 0;
            int end = this.lineEnd;
            int lineStart = this.start;
            // Example: for "a\r\nb", the first line ends at 1 with a 2-char break, so start
            // becomes 3. The last line ends at 4 with -1, so start becomes 3 again and the next
            // hasNext stops.
            this.start = this.delimiterLength + end;
            return string.subSequence(lineStart, end).toString();
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
