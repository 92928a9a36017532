package Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers that turn JSON arrays of entities or user mentions into strings and lists,
 * and that format large numbers with a short suffix.
 */
public final class Utility {

    /**
     * Shared key string. Code that stores and reads alert ids must use this same constant.
     */
    public static final String ALERTS_ID = "alerts_id";

    /**
     * Converts a JSON array of entity or user mention objects
     * to a comma separated string of their values.
     *
     * @param entityOrUserMentionJSONArray array of entity or user mention objects
     * @return the values separated by commas, without square brackets.
     */
    public String getStringFromJsonArray(JSONArray entityOrUserMentionJSONArray) {
        // Keys from every object are collected into one flat list, in array order. An empty array
        // yields "".
        List<String> entityOrMentionKeys = new ArrayList<>();

        for (int i = 0; i < entityOrUserMentionJSONArray.length(); i++) {

            Iterator<String> entityOrUserMentionJSONArrayKeys = null;
            try {

                /**
                 * Get all keys of the entity or user mention object into the Iterator
                 * and add them to the list
                 */
                entityOrUserMentionJSONArrayKeys = entityOrUserMentionJSONArray.getJSONObject(i).keys();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            while (entityOrUserMentionJSONArrayKeys.hasNext()) {
                entityOrMentionKeys.add(entityOrUserMentionJSONArrayKeys.next());
            }
        }

        List<String> entityOrMentionStrings = new ArrayList<>();
        // Pairs the i-th key with the i-th object, so each object is expected to hold exactly one
        // key. Example: [{"x":"a"},{"y":"b"}] gives "a, b".
        for (int i = 0; i < entityOrMentionKeys.size(); i++) {
            String entityOrUserString = null;
            try {
                /**
                 * Get all values of entity or user mentions and put it into the list
                 */
                entityOrUserString = entityOrUserMentionJSONArray.getJSONObject(i).getString(entityOrMentionKeys.get(i));
                entityOrMentionStrings.add(entityOrUserString);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Replace "[" , "]" in the text which is obtained from list.
         */
        String commaSeparatedStringWithSquareBrackets = entityOrMentionStrings.toString();

        // List.toString separates items with ", ". All brackets are removed, including any inside
        // the values themselves.
        String commaSeparatedString = commaSeparatedStringWithSquareBrackets.replace("[", "");
        commaSeparatedString = commaSeparatedString.replace("]", "");
        return commaSeparatedString;
    }

    /**
     * Collects the keys of all objects in a JSON array of
     * entity or user mention objects.
     *
     * @param entityOrUserMentionJSONArray array of entity or user mention objects
     * @return list of all keys, in array order.
     */
    public List<String> getArrayListFromJsonArray(JSONArray entityOrUserMentionJSONArray) {
        List<String> entityOrMentionKeys = new ArrayList<>();

        for (int i = 0; i < entityOrUserMentionJSONArray.length(); i++) {

            Iterator<String> entityOrUserMentionJSONArrayKeys = null;
            try {

                /**
                 * Get all keys of the entity or user mention object into the Iterator
                 * and add them to the list
                 */
                entityOrUserMentionJSONArrayKeys = entityOrUserMentionJSONArray.getJSONObject(i).keys();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            while (entityOrUserMentionJSONArrayKeys.hasNext()) {
                entityOrMentionKeys.add(entityOrUserMentionJSONArrayKeys.next());
            }
        }
        return entityOrMentionKeys;
    }

    /**
     * Keys are the lower bound of each suffix. floorEntry picks the largest bound not above the
     * value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "B");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Formats a number with a short suffix (e.g. 1500 becomes 1.5k).
     *
     * @param value number to format
     * @return the formatted number
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        // Values from 0 to 999 are returned as plain digits, with no suffix.
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // For 1500: the bound is 1000, so divide by 100 to get 15, giving "1.5k". For 12345: 123
        // gives "12k". For 999999: 9999 gives "999k".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 10 units with a nonzero tenths digit. 2000 gives 20, so
        // "2k" rather than "2.0k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

}
