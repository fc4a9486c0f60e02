/*
 * Holds a fixed, ordered list of column names and looks names up by index or index by name. A
 * HashMap built once in the constructor makes name lookups constant time.
 */
package com.ixvitix.commander.core.util;

import java.util.Arrays;
import java.util.HashMap;

public class TableColumnList {
    
    private final String[] columnNames; 

    private final HashMap<String, Integer> columnMap;
    
    /**
     * The array is copied, so later changes to the caller's array have no effect. With duplicate
     * names the later index wins: ("a", "b", "a") maps "a" to 2.
     */
    public TableColumnList(String... columnNames) {
        this.columnNames = Arrays.copyOf(columnNames, columnNames.length);
        this.columnMap = new HashMap<>();
        for (int i = 0;i < columnNames.length;++i) {
            columnMap.put(columnNames[i], i);
        }
    }
    
    public int getColumnCount() {
        return this.columnNames.length;
    }

    public String[] getColumnNames() {
        return Arrays.copyOf(columnNames, columnNames.length);
    }
        
    public String getColumnName(int columnIndex) {
        return this.columnNames[columnIndex];
    }

    /**
     * Returns -1 for an unknown or null name instead of throwing.
     */
    public int getColumnIndex(String columnName) {
        Integer columnIndex = columnMap.get(columnName);
        return columnIndex != null ? columnIndex : -1;
    }

}
