/*
 * adds a "Network Triplets Counter" item under the Apps menu when constructed; each click queues
 * one TaskIterator holding a new ParametersTask, then a ProcessingTask that is handed that same
 * settings object, the application manager and the adapter.
 */
import java.awt.event.ActionEvent;

import org.cytoscape.app.AbstractCyApp;
import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskIterator;

public class NetworkTripletsCounterApp extends AbstractCyApp {

    public NetworkTripletsCounterApp(final CyAppAdapter adapter) {
        super(adapter);
        AbstractCyAction action = new AbstractCyAction("Network Triplets Counter") {
            @Override
            public void actionPerformed(ActionEvent e) {
                ParametersTask settings = new ParametersTask();
                adapter.getTaskManager().execute(new TaskIterator(settings,
                        new ProcessingTask(settings, adapter.getCyApplicationManager(), adapter)));
            }
        };
        action.setPreferredMenu("Apps");
        adapter.getCySwingApplication().addAction(action);
    }
}
