package com.alleto.huaqian.tools;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

public class JsonComparatorTest {
    @Test
    public void hostCityComesFirstThenKeysInOrder() {
        TreeMap<String, String> map = new TreeMap<String, String>(new JsonComparator());
        for (String key : Arrays.asList("B", "host_city", "A", "C")) {
            map.put(key, key);
        }
        List<String> keys = Arrays.asList(map.keySet().toArray(new String[0]));
        assertEquals(Arrays.asList("host_city", "A", "B", "C"), keys);
    }
}
