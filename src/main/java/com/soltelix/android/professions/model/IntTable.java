/*
 * A two-level map from a string key and an int key to an int. Every missing entry reads as 0, and
 * setValue creates the inner row on first use.
 */
package com.soltelix.android.professions.model;

import java.util.HashMap;
import java.util.Map;

public class IntTable {
    private Map table = new HashMap();

    public int getValue(String key1, int key2) {
        Map row = (Map) table.get(key1);
        if (row == null)
            return 0;
        // Autoboxing makes key2 an Integer, so it matches the keys setValue stores.
        Integer value = (Integer) row.get(key2);
        return value == null ? 0 : value;
    }

    public void setValue(String key1, int key2, int value) {
        Map row = (Map) table.get(key1);
        if (row == null) {
            row = new HashMap();
            table.put(key1, row);
        }
        row.put(key2, value);
    }
}
