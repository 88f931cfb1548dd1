// Stand-in for Cytoscape's API.
package org.cytoscape.model;

/**
 * a class here; an interface in Cytoscape.
 */
public class CyNode {

    private final Long suid;

    CyNode(Long suid) {
        this.suid = suid;
    }

    public Long getSUID() {
        return suid;
    }
}
