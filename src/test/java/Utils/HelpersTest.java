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

    private static String ago(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new GetPrettyDate().differenceFromDate(format.format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    public void formatShortensAtEachBoundAndKeepsOneDecimalBelowTen() {
        assertEquals("0", Utils_2.format(0));
        assertEquals("999", Utils_2.format(999));
        assertEquals("1k", Utils_2.format(1000));
        assertEquals("1.5k", Utils_2.format(1500));
        assertEquals("2k", Utils_2.format(2000));
        assertEquals("12k", Utils_2.format(12345));
        assertEquals("999k", Utils_2.format(999_999));
        assertEquals("1M", Utils_2.format(1_000_000));
        assertEquals("-1.5k", Utils_2.format(-1500));
        assertEquals("9.2E", Utils_2.format(Long.MAX_VALUE));
        assertEquals("-9.2E", Utils_2.format(Long.MIN_VALUE));
    }

    @Test
    public void jsonArrayOfOneKeyObjectsGivesItsValuesAndKeys() throws Exception {
        JSONArray mentions = new JSONArray("[{\"x\":\"a\"},{\"y\":\"[b]\"}]");
        assertEquals("a, b", new Utils_2().getStringFromJsonArray(mentions));
        assertEquals(Arrays.asList("x", "y"), new Utils_2().getArrayListFromJsonArray(mentions));
        assertEquals("", new Utils_2().getStringFromJsonArray(new JSONArray()));
    }

    @Test
    public void prettyDateReportsTheLargestUnitInSingularOrPlural() {
        assertEquals("", new GetPrettyDate().differenceFromDate(""));
        assertEquals("18/12/2026 10:00", new GetPrettyDate().differenceFromDate("18/12/2026 10:00"));
        assertTrue(ago(30_000).matches("3[01] secs ago"));
        assertEquals("1 min ago", ago(70_000));
        assertEquals("5 mins ago", ago(5 * 60_000 + 10_000));
        assertEquals("1 hour ago", ago(90 * 60_000));
        assertEquals("3 hours ago", ago(3 * 3600_000 + 60_000));
        assertEquals("1 day ago", ago(25 * 3600_000L));
        assertEquals("2 days ago", ago(49 * 3600_000L));
    }
}
