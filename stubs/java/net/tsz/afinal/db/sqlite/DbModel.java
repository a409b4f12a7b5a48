// Stand-in for the afinal library (net.tsz.afinal), which no registry serves; written from this app's callers.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

/**
 * One row of a query: column name to value.
 */
public class DbModel {
    private transient HashMap<String, Object> dataMap = new HashMap<String, Object>();

    public Object get(String column) {
        return dataMap.get(column);
    }

    public int getInt(String column) {
        return ((Number) dataMap.get(column)).intValue();
    }

    public void set(String column, Object value) {
        dataMap.put(column, value);
    }
}
