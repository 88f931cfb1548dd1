// Stand-in for Cytoscape's API.
package org.cytoscape.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class CyRow {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public <T> T get(String columnName, Class<? extends T> type) {
        return type.cast(values.get(columnName));
    }

    /**
     * takes any name and value; Cytoscape throws for a column that does not exist.
     */
    public <T> void set(String columnName, T value) {
        values.put(columnName, value);
    }

    public Map<String, Object> getAllValues() {
        return values;
    }
}
