/*
 * Guards arguments: a null value throws IllegalArgumentException whose message is the name
 * followed by " == null".
 */
package com.nordanix.plugins.aads.utils;

public class ExceptionUtils
{
    public static void argumentNotNull(final Object value, final String name) throws IllegalArgumentException
    {
        if (value == null)
        {
            throw new IllegalArgumentException(name + " == null");
        }
    }
}
