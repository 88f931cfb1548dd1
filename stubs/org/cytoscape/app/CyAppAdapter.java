// Stand-in for Cytoscape's API.
package org.cytoscape.app;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.work.TaskManager;

/**
 * only three of the services Cytoscape's CyAppAdapter offers.
 */
public interface CyAppAdapter {

    CyApplicationManager getCyApplicationManager();

    TaskManager getTaskManager();

    CySwingApplication getCySwingApplication();
}
