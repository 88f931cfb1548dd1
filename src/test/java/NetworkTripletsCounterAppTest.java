/*
 * runs the app's path from menu to results on the network in stubs/example.tsv, imported with
 * Cytoscape.importNetwork and made the current view. An adapter built from lambdas records the
 * menu action and the TaskIterator it queues instead of running anything; the test then fires the
 * action, fills the first task by hand, runs the second itself and reads the dialogs it expects
 * that run to leave visible.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;
import org.cytoscape.work.TaskMonitor;
import org.jfree.chart.ChartPanel;
import org.junit.Test;

public class NetworkTripletsCounterAppTest {

    @Test
    public void appsMenuActionCountsTheCurrentNetworksTriplets() throws Exception {
        final CyApplicationManager manager = new CyApplicationManager();
        manager.setCurrentNetworkView(new CyNetworkView(Cytoscape.importNetwork(Paths.get("stubs/example.tsv"))));
        final List<AbstractCyAction> actions = new ArrayList<AbstractCyAction>();
        final List<TaskIterator> runs = new ArrayList<TaskIterator>();
        new NetworkTripletsCounterApp(new CyAppAdapter() {
            public CyApplicationManager getCyApplicationManager() {
                return manager;
            }

            public TaskManager getTaskManager() {
                // TaskManager and CySwingApplication each have a single method, so a List.add
                // method reference serves as each.
                return runs::add;
            }

            public CySwingApplication getCySwingApplication() {
                return actions::add;
            }
        });
        assertEquals("Apps", actions.get(0).getPreferredMenu());
        actions.get(0).actionPerformed(null);
        ((ParametersTask) runs.get(0).next()).effect = " effect ";
        // the second task, the ProcessingTask, runs on this thread with a monitor that ignores
        // progress.
        runs.get(0).next().run(new TaskMonitor() {
            public void setTitle(String title) {
            }

            public void setProgress(double progress) {
            }
        });

        JTabbedPane tabs = null;
        for (Window window : Window.getWindows()) {
            if (window.isVisible() && ((JDialog) window).getTitle().equals("Network Characteristics")) {
                // the same format that CountTerns.getCharacteristics gives.
                assertEquals("Nodes: 14\nEdges: 17\nPositive edges: 9\nNegative edges: 6\nUnsigned edges: 2\nClosed triplets: 3\nLinear triplets: 14",
                        ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage());
            } else if (window.isVisible() && ((JDialog) window).getTitle().equals("example.tsv")) {
                tabs = (JTabbedPane) ((JDialog) window).getContentPane().getComponent(0);
            }
        }
        assertEquals("Triplets Profile (0)", ((ChartPanel) tabs.getComponentAt(2)).getChart().getTitle().getText());
        JTable data = (JTable) ((JScrollPane) tabs.getComponentAt(3)).getViewport().getView();
        assertEquals("2.0", data.getValueAt(0, 2));
        assertEquals("0.0", data.getValueAt(3, 2));
        assertEquals("NaN", data.getValueAt(1, 2));
        assertEquals(17, ((JTable) ((JScrollPane) tabs.getComponentAt(4)).getViewport().getView()).getRowCount());
    }
}
