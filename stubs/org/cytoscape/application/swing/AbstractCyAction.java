// Stand-in for Cytoscape's API.
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;

public abstract class AbstractCyAction extends AbstractAction {

    private String preferredMenu;

    public AbstractCyAction(String name) {
        super(name);
    }

    public String getPreferredMenu() {
        return preferredMenu;
    }

    public void setPreferredMenu(String preferredMenu) {
        this.preferredMenu = preferredMenu;
    }
}
