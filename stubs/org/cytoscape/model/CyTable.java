// Stand-in for Cytoscape's API.
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CyTable {

    private final Map<Long, CyRow> rows = new LinkedHashMap<Long, CyRow>();

    public CyRow getRow(Long suid) {
        if (!rows.containsKey(suid)) {
            CyRow row = new CyRow();
            row.set("SUID", suid);
            rows.put(suid, row);
        }
        return rows.get(suid);
    }

    public Collection<CyRow> getMatchingRows(String columnName, Object value) {
        List<CyRow> matching = new ArrayList<CyRow>();
        for (CyRow row : rows.values()) {
            if (value.equals(row.getAllValues().get(columnName))) {
                matching.add(row);
            }
        }
        return matching;
    }
}
