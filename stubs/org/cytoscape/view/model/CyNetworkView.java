// Stand-in for Cytoscape's API.
package org.cytoscape.view.model;

import org.cytoscape.model.CyNetwork;

public class CyNetworkView {

    private final CyNetwork network;

    public CyNetworkView(CyNetwork network) {
        this.network = network;
    }

    public CyNetwork getModel() {
        return network;
    }
}
