// Stand-in for Cytoscape's API.
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.List;

public class CyNetwork {

    private static long lastSUID = 0;
    private final List<CyNode> nodes = new ArrayList<CyNode>();
    private final List<CyEdge> edges = new ArrayList<CyEdge>();
    private final CyTable nodeTable = new CyTable();
    private final CyTable edgeTable = new CyTable();
    private final CyRow row = new CyRow();

    public synchronized CyNode addNode() {
        CyNode node = new CyNode(++lastSUID);
        nodes.add(node);
        nodeTable.getRow(node.getSUID());
        return node;
    }

    /**
     * directed is ignored here; Cytoscape keeps it on the edge.
     */
    public synchronized CyEdge addEdge(CyNode source, CyNode target, boolean directed) {
        CyEdge edge = new CyEdge(++lastSUID, source, target);
        edges.add(edge);
        edgeTable.getRow(edge.getSUID());
        return edge;
    }

    public List<CyNode> getNodeList() {
        return nodes;
    }

    public List<CyEdge> getEdgeList() {
        return edges;
    }

    public CyTable getDefaultNodeTable() {
        return nodeTable;
    }

    public CyTable getDefaultEdgeTable() {
        return edgeTable;
    }

    public CyRow getRow(CyNetwork network) {
        return network.row;
    }
}
