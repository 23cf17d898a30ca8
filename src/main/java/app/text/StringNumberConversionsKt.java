/*
 * Parses a base-10 int from a String, returning null instead of throwing for empty text, a bare
 * sign, a non-digit or a value outside the int range.
 */
package app.text;

import com.google.android.gms.internal.measurement.e4_2;

import runtime.Comparisons;

public abstract class StringNumberConversionsKt extends TextFunctions {
    public static Integer toIntOrNull(String str) {
        e4_2.b(10);
        int length = str.length();
        if (length != 0) {
            // the value is accumulated as a negative number so that Integer.MIN_VALUE fits
            int result = 0;
            final char firstChar = str.charAt(0);
            int firstCompare = Comparisons.compare(firstChar, 48);
            int limit = -2147483647;
            int index;
            boolean negative;
            // A first char that compares below 48 must be '+' or '-', with at least one digit
            // after it.
            if (firstCompare < 0) {
                index = 1;
                if (length == 1) {
                    return null;
                }
                if (firstChar != '+') {
                    if (firstChar != '-') {
                        return null;
                    }
                    // A negative result may reach Integer.MIN_VALUE, while a positive one stops at
                    // -Integer.MAX_VALUE.
                    limit = Integer.MIN_VALUE;
                    negative = true;
                } else {
                    negative = false;
                }
            } else {
                negative = false;
                index = 0;
            }
            int limitBeforeMultiply = -59652323;
            for (; index < length; index++) {
                int digit = Character.digit((int) str.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                // The first time result passes the preset bound, the bound is tightened to limit /
                // 10 and checked again; passing it a second time means overflow.
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -59652323) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                int multiplied = result * 10;
                // Example for "2147483648": after 214748364 the result is -214748364, and times 10
                // it is -2147483640. That is below limit + 8 = -2147483639, so the method returns
                // null.
                if (multiplied < limit + digit) {
                    return null;
                }
                result = multiplied - digit;
            }
            if (negative) {
                return Integer.valueOf(result);
            }
            return Integer.valueOf(-result);
        }
        return null;
    }
}
