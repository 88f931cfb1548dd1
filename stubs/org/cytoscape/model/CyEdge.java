// Stand-in for Cytoscape's API.
package org.cytoscape.model;

/**
 * a class here; in Cytoscape CyEdge is an interface.
 */
public class CyEdge {

    private final Long suid;
    private final CyNode source;
    private final CyNode target;

    CyEdge(Long suid, CyNode source, CyNode target) {
        this.suid = suid;
        this.source = source;
        this.target = target;
    }

    public Long getSUID() {
        return suid;
    }

    public CyNode getSource() {
        return source;
    }

    public CyNode getTarget() {
        return target;
    }
}
