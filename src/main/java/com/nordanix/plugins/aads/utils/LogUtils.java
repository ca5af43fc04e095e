/*
 * Formats values for log lines, quoting strings without escaping their contents.
 */
package com.nordanix.plugins.aads.utils;

public class LogUtils
{
    /**
     * The string in quotes, or null.
     */
    public static String repr(final String value)
    {
        return value == null ? "null" : "\"" + value + "\"";
    }

    /**
     * Each string in quotes within brackets, e.g. ["a", "b"], or null.
     */
    public static String repr(final String[] values)
    {
        if (values == null)
        {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++)
        {
            // Each element goes through repr, with ", " before all but the first: {"a", null}
            // gives ["a", null], and an empty array gives [].
            sb.append(i == 0 ? "" : ", ").append(repr(values[i]));
        }
        return sb.append("]").toString();
    }
}
