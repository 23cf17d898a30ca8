/*
 * Looks up six standard charsets by name when the class loads and keeps only UTF-8, in UTF_8.
 */
package app.text;

import java.nio.charset.Charset;

public abstract class TextCharsets {
    public static final Charset UTF_8;

    static {
        Charset forName = Charset.forName("UTF-8");
        UTF_8 = forName;
        Charset.forName("UTF-16");
        Charset.forName("UTF-16BE");
        Charset.forName("UTF-16LE");
        Charset.forName("US-ASCII");
        Charset.forName("ISO-8859-1");
    }
}
