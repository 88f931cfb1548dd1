// Stand-in for Cytoscape's API.
package org.cytoscape.work;

public interface TaskMonitor {

    void setTitle(String title);

    void setProgress(double progress);
}
