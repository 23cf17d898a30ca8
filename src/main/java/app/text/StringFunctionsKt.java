/*
 * Provides string helpers for suffix, prefix and region checks with optional case folding, and for
 * replacing every occurrence of a substring. replaceAllOccurrences finds matches through
 * StringSearch.indexOfInternal and copies the text between them into one builder.
 */
package app.text;

public abstract class StringFunctionsKt extends StringNumberConversionsKt {
    public static boolean endsWith(String str, String suffix, boolean ignoreCase) {
        if (!ignoreCase) {
            return str.endsWith(suffix);
        }
        // The region starts where the suffix would begin, so a longer suffix gives a negative
        // offset, which String.regionMatches rejects as false.
        return regionMatchesIgnoreCase(str.length() - suffix.length(), 0, suffix.length(), str, suffix, true);
    }

    public static boolean regionMatchesIgnoreCase(int offset, int otherOffset, int length, String str, String other, boolean ignoreCase) {
        return !ignoreCase ? str.regionMatches(offset, other, otherOffset, length) : str.regionMatches(ignoreCase, offset, other, otherOffset, length);
    }

    public static String replaceAllOccurrences(String str, String oldValue, String newValue) {
        int index = StringSearch.indexOfInternal(str, oldValue, 0, false);
        if (index < 0) {
            return str;
        }
        int length = oldValue.length();
        // an empty search string still has to advance by one
        int searchStep = 1;
        if (length >= 1) {
            searchStep = length;
        }
        // The builder is sized for one replacement and grows as needed; a negative value means the
        // int sum overflowed.
        int capacity = str.length() - length + newValue.length();
        if (capacity < 0) {
            throw new OutOfMemoryError();
        }

        StringBuilder sb = new StringBuilder(capacity);

        int copyStart = 0;
        do {
            sb.append(str, copyStart, index).append(newValue);
            copyStart = index + length;
            if (index >= str.length()) {
                break;
            }
            // With an empty oldValue every position matches, so replacing "" in "ab" with "-"
            // gives "-a-b-". The loop ends when no further match is found, or after a match at the
            // very end.
            index = StringSearch.indexOfInternal(str, oldValue, index + searchStep, false);
        } while (index > 0);
        sb.append(str, copyStart, str.length());
        String result = sb.toString();
        return result;
    }

    public static boolean startsWith(String str, String prefix) {
        return str.startsWith(prefix);
    }
}
