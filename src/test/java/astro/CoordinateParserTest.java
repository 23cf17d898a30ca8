/*
 * Checks that parseCoordinate reads back a signed decimal and the degree-minute-second form with a
 * hemisphere letter. It must throw NumberFormatException for unreadable text and for a letter that
 * does not fit the axis.
 */
package astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The coordinate forms the app writes, read back; other text is refused. */
public class CoordinateParserTest {

    @Test
    public void readsDecimalAndDegreeFormsAndRefusesOthers() {
        assertEquals(-33.8678, CoordinateParser.parseCoordinate("-33.8678", true), 1e-9);
        // 33°52'04''S is 33 + 52/60 + 4/3600 = 33.86778, negated for south; whole seconds leave a
        // small gap from 33.8678, hence the looser tolerance.
        assertEquals(-33.8678, CoordinateParser.parseCoordinate("33\u00B052'04''S", true), 1e-3);
        assertEquals(151.2092, CoordinateParser.parseCoordinate("151\u00B012'33''E", false), 1e-3);
        // Each pair is the text and whether it is read as a latitude ("t"); an east letter on a
        // latitude must be refused.
        for (String[] bad : new String[][]{{"abc", "t"}, {"10\u00B000'00''E", "t"}}) {
            try {
                CoordinateParser.parseCoordinate(bad[0], bad[1].equals("t"));
                // Reached only if no exception was thrown; the failure message names the text that
                // was wrongly accepted.
                fail(bad[0]);
            } catch (NumberFormatException expected) {
            }
        }
    }
}
