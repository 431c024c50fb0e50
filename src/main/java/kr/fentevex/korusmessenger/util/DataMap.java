/*
 * A HashMap with typed getters that never throw. A null key, a missing entry or a value of an
 * unhandled type gives "", 0 or false. A String value is parsed, and a Number value is converted.
 * Lookups take a String key and go through the plain map get.
 */
package kr.fentevex.korusmessenger.util;

import java.util.HashMap;
import java.util.Map;

public class DataMap <T, O> extends HashMap<T, O> {
	private static final long serialVersionUID = 1L;

	public DataMap()
    {
    }

    public DataMap(int capacity, float loadFactor)
    {
        super(capacity, loadFactor);
    }

    public DataMap(int capacity)
    {
        super(capacity);
    }

    public DataMap(Map<? extends T, ? extends O> values)
    {
        super(values);
    }

    /**
     * Any stored value is returned through its toString.
     */
    public String getString(String key)
    {
        if (key == null) {
            return "";
        }
        Object value = get(key);
        if (value == null) {
            return "";
        }

        return value.toString();
    }

    public int getInt(String key)
    {
        if (key == null) {
            return 0;
        }
        Object value = get(key);
        if (value == null) {
            return 0;
        }

        // An unparsable string such as "1.5" or "abc" gives 0. A Number is truncated, so 1.9 gives
        // 1.
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {}
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        }

        return 0;
    }

    public long getLong(String key)
    {
        if (key == null) {
            return 0;
        }
        Object value = get(key);
        if (value == null) {
            return 0;
        }

        // An unparsable string leaves returnValue at 0. A Number goes through longValue.
        if (value instanceof String) {
            long returnValue = 0L;
            try {
                returnValue = Long.parseLong((String) value);
            } catch (NumberFormatException e) {}
            return returnValue;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }

        return 0;
    }

    public double getDouble(String key)
    {
        if (key == null) {
            return 0;
        }
        Object value = get(key);
        if (value == null) {
            return 0;
        }

        // A Number goes through doubleValue, and an unparsable string gives 0.
        if (value instanceof String) {
            double returnValue = 0D;
            try {
                returnValue = Double.parseDouble((String) value);
            } catch (NumberFormatException e) {}
            return returnValue;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        return 0;
    }

    public boolean getBoolean(String key)
    {
        if (key == null) {
            return false;
        }
        Object value = get(key);
        if (value == null) {
            return false;
        }

        // A string is true only as "Y", "true" or "TRUE", so "True" and "yes" are false. A number
        // is true from 1 upward, so 0.5 is false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) { return (value.equals("Y") || value.equals("true") || value.equals("TRUE")) ? true : false; }
        if (value instanceof Number) {
            return (((Number) value).doubleValue() >= 1);
        }

        return false;
    }
}
