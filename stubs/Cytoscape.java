// Stand-in for the Cytoscape desktop program (not served here): imports a network from a tab-separated
// file, loads a simple app and plays Cytoscape's menu, settings (@Tunable) dialog and task runner.
// Usage: Cytoscape <network.tsv> <app class>
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.Tunable;

public class Cytoscape implements CyAppAdapter, CySwingApplication, TaskManager {

    private final CyApplicationManager applicationManager = new CyApplicationManager();
    private final JFrame frame = new JFrame("Cytoscape (stand-in)");
    private final JMenuBar menuBar = new JMenuBar();

    public static void main(String[] args) throws Exception {
        Cytoscape cytoscape = new Cytoscape();
        CyNetwork network = importNetwork(Paths.get(args[0]));
        cytoscape.applicationManager.setCurrentNetworkView(new CyNetworkView(network));
        // loads one app class by name through its CyAppAdapter constructor; Cytoscape itself
        // installs apps from their jar files.
        Class.forName(args[1]).getConstructor(CyAppAdapter.class).newInstance(cytoscape);
        cytoscape.frame.setJMenuBar(cytoscape.menuBar);
        cytoscape.frame.add(new JLabel("Current network: " + network.getRow(network).get("name", String.class) + " ("
                + network.getNodeList().size() + " nodes, " + network.getEdgeList().size() + " edges)", JLabel.CENTER));
        cytoscape.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        cytoscape.frame.setSize(500, 200);
        cytoscape.frame.setVisible(true);
    }

    // a header row; source and target node names, then one edge column per further column, typed as a whole
    static CyNetwork importNetwork(Path file) throws Exception {
        List<String[]> lines = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isEmpty()) {
                lines.add(line.split("\t", -1));
            }
        }
        // source and target are always the first two columns; Cytoscape's import dialog lets the
        // user choose them.
        String[] header = lines.get(0);
        int[] types = new int[header.length];
        for (int c = 2; c < header.length; c++) {
            for (int i = 1; i < lines.size(); i++) {
                while (value(lines.get(i)[c], types[c]) == null) {
                    types[c]++;
                    i = 1;
                }
            }
        }
        CyNetwork network = new CyNetwork();
        network.getRow(network).set("name", file.getFileName().toString());
        Map<String, CyNode> nodes = new HashMap<String, CyNode>();
        for (String[] cells : lines.subList(1, lines.size())) {
            for (int c = 0; c < 2; c++) {
                if (!nodes.containsKey(cells[c])) {
                    nodes.put(cells[c], network.addNode());
                    CyRow row = network.getDefaultNodeTable().getRow(nodes.get(cells[c]).getSUID());
                    row.set("name", cells[c]);
                    row.set("shared name", cells[c]);
                }
            }
            CyEdge edge = network.addEdge(nodes.get(cells[0]), nodes.get(cells[1]), true);
            for (int c = 2; c < header.length; c++) {
                network.getDefaultEdgeTable().getRow(edge.getSUID()).set(header[c], cells[c].isEmpty() ? null : value(cells[c], types[c]));
            }
        }
        return network;
    }

    // the cell as a whole number, decimal, true/false or text (types 0 to 3); null when it is not of that type
    private static Object value(String cell, int type) {
        try {
            if (cell.isEmpty() || type == 3) {
                return cell;
            }
            if (type == 2) {
                return cell.equalsIgnoreCase("true") || cell.equalsIgnoreCase("false") ? Boolean.valueOf(cell) : null;
            }
            return type == 0 ? Integer.valueOf(cell) : Double.valueOf(cell);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public CyApplicationManager getCyApplicationManager() {
        return applicationManager;
    }

    @Override
    public TaskManager getTaskManager() {
        return this;
    }

    @Override
    public CySwingApplication getCySwingApplication() {
        return this;
    }

    @Override
    public void addAction(AbstractCyAction action) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i).getText().equals(action.getPreferredMenu())) {
                menuBar.getMenu(i).add(action);
                return;
            }
        }
        menuBar.add(new JMenu(action.getPreferredMenu())).add(action);
    }

    @Override
    public void execute(TaskIterator iterator) {
        new TaskRun(iterator).start();
    }

    // runs the tasks in order on its own thread, asking for each task's tunables first, with a progress dialog
    private class TaskRun extends Thread implements TaskMonitor {

        private final TaskIterator iterator;
        private final JDialog dialog = new JDialog(frame, "Task progress");
        private final JLabel title = new JLabel(" ");
        private final JProgressBar progress = new JProgressBar(0, 100);
        private volatile AbstractTask task;
        private volatile boolean cancelled = false;

        TaskRun(TaskIterator iterator) {
            this.iterator = iterator;
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> {
                cancelled = true;
                new Thread(task::cancel).start();
            });
            dialog.add(title, BorderLayout.NORTH);
            dialog.add(progress, BorderLayout.CENTER);
            dialog.add(cancel, BorderLayout.SOUTH);
            dialog.setSize(350, 130);
        }

        @Override
        public void run() {
            try {
                while (iterator.hasNext() && !cancelled) {
                    task = iterator.next();
                    if (!setTunables(task)) {
                        break;
                    }
                    dialog.setVisible(true);
                    task.run(this);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(frame, e.toString(), "Task error", JOptionPane.ERROR_MESSAGE);
            }
            dialog.dispose();
        }

        // false when the dialog is cancelled
        private boolean setTunables(AbstractTask task) throws IllegalAccessException {
            List<Field> fields = new ArrayList<Field>();
            List<JTextField> inputs = new ArrayList<JTextField>();
            JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
            // only public annotated fields are read, and only Integer or text values are written
            // back; Cytoscape also takes annotated getter and setter methods and many more types.
            for (Field field : task.getClass().getFields()) {
                Tunable tunable = field.getAnnotation(Tunable.class);
                if (tunable != null) {
                    fields.add(field);
                    inputs.add(new JTextField(String.valueOf(field.get(task)), 12));
                    panel.add(new JLabel(tunable.description()));
                    panel.add(inputs.get(inputs.size() - 1));
                    // each tunable resets the one border, so it shows the last tunable's groups;
                    // Cytoscape lays groups out as separate panels.
                    panel.setBorder(BorderFactory.createTitledBorder(String.join(", ", tunable.groups())));
                }
            }
            if (fields.isEmpty()) {
                return true;
            }
            if (JOptionPane.showConfirmDialog(frame, panel, "Set Parameters", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                return false;
            }
            for (int i = 0; i < fields.size(); i++) {
                String text = inputs.get(i).getText();
                fields.get(i).set(task, fields.get(i).getType() == Integer.class ? Integer.valueOf(text.trim()) : text);
            }
            return true;
        }

        @Override
        public void setTitle(String title) {
            this.title.setText(title);
        }

        @Override
        public void setProgress(double progress) {
            this.progress.setValue((int) Math.round(100 * progress));
        }
    }
}
