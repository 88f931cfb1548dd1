// Stand-in for Cytoscape's API.
package org.cytoscape.application;

import org.cytoscape.view.model.CyNetworkView;

/**
 * an interface in Cytoscape, which also tracks the current network and more.
 */
public class CyApplicationManager {

    private CyNetworkView currentNetworkView;

    public CyNetworkView getCurrentNetworkView() {
        return currentNetworkView;
    }

    public void setCurrentNetworkView(CyNetworkView view) {
        currentNetworkView = view;
    }
}
