// Stand-in for Cytoscape's API.
package org.cytoscape.work;

import java.util.Arrays;
import java.util.Iterator;

public final class TaskIterator {

    private final Iterator<AbstractTask> tasks;

    /**
     * a fixed list here; Cytoscape's TaskIterator also lets tasks be appended or inserted.
     */
    public TaskIterator(AbstractTask... tasks) {
        this.tasks = Arrays.asList(tasks).iterator();
    }

    public boolean hasNext() {
        return tasks.hasNext();
    }

    public AbstractTask next() {
        return tasks.next();
    }
}
