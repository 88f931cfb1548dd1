// Stand-in for Cytoscape's API.
package org.cytoscape.application.swing;

public interface CySwingApplication {

    void addAction(AbstractCyAction action);
}
