/*
 * Sorts strings in natural order, except that "host_city" is compared as "0". This puts it ahead
 * of keys that start with letters, e.g. before "address".
 */
package com.alleto.huaqian.tools;

import java.util.Comparator;

// "host_city" 排在最前
public class JsonComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        if (lhs.equals("host_city")){
            lhs = "0";
        }
        if (rhs.equals("host_city")){
            rhs = "0";
        }
        return (lhs.compareTo(rhs));
    }
}
