// Stand-in for Cytoscape's API.
package org.cytoscape.app;

public abstract class AbstractCyApp {

    protected final CyAppAdapter adapter;

    public AbstractCyApp(CyAppAdapter adapter) {
        this.adapter = adapter;
    }
}
