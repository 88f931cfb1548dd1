// Stand-in for Cytoscape's API.
package org.cytoscape.work;

public abstract class AbstractTask {

    public abstract void run(TaskMonitor taskMonitor) throws Exception;

    /**
     * Does nothing here; Cytoscape's sets the task's cancelled field.
     */
    public void cancel() {
    }
}
