/*
 * Checks the number shortening of Utility.format, Utility's reading of one-key JSON objects, and
 * the relative times that GetPrettyDate gives against the current clock.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Formats the moment that lies millis in the past as a UTC time without a zone, the form
     * differenceFromDate parses, and returns its wording.
     */
    private static String ago(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new GetPrettyDate().differenceFromDate(format.format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    public void formatShortensAtEachBoundAndKeepsOneDecimalBelowTen() {
        assertEquals("0", Utility.format(0));
        assertEquals("999", Utility.format(999));
        assertEquals("1k", Utility.format(1000));
        // One decimal is kept only below ten units, so 1500 gives "1.5k" but 12345 gives "12k";
        // 2000 drops the ".0".
        assertEquals("1.5k", Utility.format(1500));
        assertEquals("2k", Utility.format(2000));
        assertEquals("12k", Utility.format(12345));
        assertEquals("999k", Utility.format(999_999));
        assertEquals("1M", Utility.format(1_000_000));
        assertEquals("-1.5k", Utility.format(-1500));
        // The long's extremes read "9.2E" and "-9.2E", so even Long.MIN_VALUE, whose negation
        // overflows, keeps its sign.
        assertEquals("9.2E", Utility.format(Long.MAX_VALUE));
        assertEquals("-9.2E", Utility.format(Long.MIN_VALUE));
    }

    @Test
    public void jsonArrayOfOneKeyObjectsGivesItsValuesAndKeys() throws Exception {
        JSONArray mentions = new JSONArray("[{\"x\":\"a\"},{\"y\":\"[b]\"}]");
        // The brackets around "b" are stripped, and the values are joined with ", ".
        assertEquals("a, b", new Utility().getStringFromJsonArray(mentions));
        assertEquals(Arrays.asList("x", "y"), new Utility().getArrayListFromJsonArray(mentions));
        assertEquals("", new Utility().getStringFromJsonArray(new JSONArray()));
    }

    @Test
    public void prettyDateReportsTheLargestUnitInSingularOrPlural() {
        assertEquals("", new GetPrettyDate().differenceFromDate(""));
        // Text not in the expected pattern comes back unchanged.
        assertEquals("18/12/2026 10:00", new GetPrettyDate().differenceFromDate("18/12/2026 10:00"));
        // The clock can tick between making the time and reading it, so 31 seconds is accepted.
        assertTrue(ago(30_000).matches("3[01] secs ago"));
        assertEquals("1 min ago", ago(70_000));
        assertEquals("5 mins ago", ago(5 * 60_000 + 10_000));
        // Units round down: 90 minutes gives "1 hour" and 49 hours gives "2 days".
        assertEquals("1 hour ago", ago(90 * 60_000));
        assertEquals("3 hours ago", ago(3 * 3600_000 + 60_000));
        assertEquals("1 day ago", ago(25 * 3600_000L));
        assertEquals("2 days ago", ago(49 * 3600_000L));
    }
}
