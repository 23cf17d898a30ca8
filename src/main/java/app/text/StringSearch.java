/*
 * Searches strings and other character sequences: blank checks, first and last positions of a char
 * or substring, and the text after a delimiter. The substring lookups other than lastIndexOfString
 * go through indexOfInternal, as does replaceAllOccurrences. indexOfInternal and indexOfChar hand
 * plain String searches to String.indexOf and otherwise scan the sequence one position at a time.
 */
package app.text;

import com.google.android.gms.internal.measurement.e4_2;

import ranges.IntegerRange;
import ranges.Progression;

public abstract class StringSearch extends StringFunctionsKt {
    /**
     * Empty text counts as blank; a char makes the text non-blank only if it is neither whitespace
     * nor a space char.
     */
    public static boolean isBlank(String str) {
        int length = str.length();
        int index = 0;
        while (true) {
            if (index >= length) {
                return true;
            }
            char charAt = str.charAt(index);
            if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                return false;
            }
            index++;
        }
    }

    public static int lastIndexOfString(String str, String other) {
        // Searching backward from the last index lets a match starting anywhere count, so "a.b.c"
        // with "." gives 3.
        int lastIndex = lastIndex(str);
        return str.lastIndexOf(other, lastIndex);
    }

    public static String substringAfter(String str, String delimiter) {
        // Mask 6 includes bit 2, so the search starts at 0. For example, "key=a=b" after "=" gives
        // "a=b", and a missing delimiter returns the whole input.
        int index = indexOfString(str, delimiter, 0, 6);
        if (index == -1) {
            return str;
        }
        String substring = str.substring(delimiter.length() + index, str.length());
        return substring;
    }

    public static boolean contains(String str, String other) {
        // Mask 2 makes the search start at 0, and an empty other is found there, so it is always
        // contained.
        return indexOfString(str, other, 0, 2) >= 0;
    }

    public static final int lastIndex(CharSequence sequence) {
        return sequence.length() - 1;
    }

    public static final int indexOfInternal(CharSequence sequence, String string, int startIndex, boolean ignoreCase) {
        // A case-sensitive search in a String goes straight to String.indexOf, which also handles
        // start indexes past the end.
        if (!ignoreCase && (sequence instanceof String)) {
            return ((String) sequence).indexOf(string, startIndex);
        }
        int length = sequence.length();
        if (startIndex < 0) {
            startIndex = 0;
        }
        int sequenceLength = sequence.length();
        // The range ends at the sequence length rather than at its last index, so an empty pattern
        // can match at the very end.
        Progression range = new IntegerRange(startIndex, length > sequenceLength ? sequenceLength : length, 1);
        int step = range.step;
        int last = range.last;
        int index = range.first;
        if ((sequence instanceof String) && (string instanceof String)) {
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    // The whole pattern is compared with the region of the sequence that starts at
                    // index, ignoring case when ignoreCase is set.
                    if (StringFunctionsKt.regionMatchesIgnoreCase(0, index, string.length(), string, (String) sequence, ignoreCase)) {
                        return index;
                    }
                    if (index == last) {
                        return -1;
                    }
                    index += step;
                }
            }
        } else {
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    int stringLength = string.length();
                    // Skips positions where the pattern would run past the end of the sequence.
                    if (index >= 0 && string.length() - stringLength >= 0 && index <= sequence.length() - stringLength) {
                        int offset = 0;
                        while (true) {
                            if (offset >= stringLength) {
                                return index;
                            }
                            // Chars are compared in pairs through e4_2.e with the ignoreCase flag,
                            // and the first mismatch moves on to the next position.
                            if (!e4_2.e(string.charAt(offset), sequence.charAt(index + offset), ignoreCase)) {
                                break;
                            }
                            offset++;
                        }
                    }
                    if (index == last) {
                        return -1;
                    }
                    index += step;
                }
            }
        }
        return -1;
    }

    public static int indexOfChar(CharSequence charSequence, char c, int startIndex, int mask) {
        // bit 2 of the mask means the start index was not given
        if ((mask & 2) != 0) {
            startIndex = 0;
        }

        if (charSequence instanceof String) {
            return ((String) charSequence).indexOf(c, startIndex);
        } else {
            final char[] chars = new char[] { c };
            if (charSequence instanceof String) {
                char c1 = chars[0];
                return ((String) charSequence).indexOf(c1, startIndex);
            }
            int startIndex1;

            // A negative start is clamped to 0, and an empty sequence has last index -1, so the
            // method returns -1 at once.
            if (startIndex < 0) {
                startIndex1 = 0;
            } else {
                startIndex1 = startIndex;
            }
            final int last = lastIndex(charSequence);
            if (startIndex1 <= last) {
                while (true) {
                    char charAt = charSequence.charAt(startIndex1);
                    if (e4_2.e(chars[0], charAt, false)) {
                        return startIndex1;
                    } else if (startIndex1 == last) {
                        return -1;
                    } else {
                        startIndex1 += 1;
                    }
                }
            } else {
                return -1;
            }
        }
    }

    public static int indexOfString(CharSequence charSequence, String string, int startIndex, int mask) {
        // bit 2 of the mask means the start index was not given
        if ((mask & 2) != 0) {
            startIndex = 0;
        }

        // Always case-sensitive; callers cannot request ignoreCase through this path.
        return indexOfInternal(charSequence, string, startIndex, false);
    }
}
