/*
 * Builds a directed graph from the current Cytoscape network, counts triplet motifs in it, and
 * shows the results in two dialogs. analyzeNetwork names each vertex by its node's shared name and
 * signs each edge from a user-chosen edge column. It merges edges of opposite sign into unsigned
 * ones and passes the graph to CountTerns.countTerns. The returned tab-separated text feeds two
 * bar charts of motif shares, a normalized z-score profile chart and a data table. A motifs table
 * and a network-characteristics dialog are filled from the CountTerns instance in ct. The profile
 * method fills the zscores and sps fields, and the data table's last two rows read them
 * afterwards.
 */
import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;

public class ProcessingTask extends AbstractTask {

    /**
     * analyzeNetwork reads the edge column name, the two sign substrings and the iteration count
     * it passes to countTerns from this object.
     */
    public ParametersTask settings;
    /**
     * analyzeNetwork calls getModel on the current network view without a check, so a view must be
     * current when run starts.
     */
    public CyApplicationManager manager;
    private CyAppAdapter adapter;
    /**
     * Raw z-scores, each followed by a tab, appended by createChartSingleProfile and later split
     * into the "z-scores" row of the data table. The shown code never resets it.
     */
    private String zscores = "";
    /**
     * Same layout as zscores, but holds the scores after they are divided by their Euclidean norm;
     * it becomes the "SPi" row.
     */
    private String sps = "";
    NumberFormat formatter;
    private JPanel AboutPanel;
    private JLabel titleLabel;
    private JLabel imageLabel;
    private JLabel authorLabel;
    /**
     * Started at the beginning of analyzeNetwork and stopped by cancel. After counting, it also
     * supplies the characteristics text, the profile index and the motifs table, and it is set to
     * null once the result dialog is built.
     */
    private CountTerns ct = new CountTerns();

    public ProcessingTask(ParametersTask settings, CyApplicationManager manager,
            CyAppAdapter adapter) {
        this.settings = settings;
        this.manager = manager;
        this.adapter = adapter;
        formatter = new DecimalFormat("#0.0000");
    }

    @Override
    public void cancel() {
        ct.stop();
        Thread.currentThread().interrupt();
    }

    @Override
    public void run(TaskMonitor tm) throws IOException {
        analyzeNetwork(tm);
    }

    /**
     * Runs the whole pipeline on the calling thread: graph building, motif counting, then building
     * and showing the result dialog. If an IOException escapes, it is logged and the result dialog
     * is not shown, although the characteristics dialog may already be visible.
     */
    private void analyzeNetwork(TaskMonitor tm) {
        ct.start();
        try {
            // Vertices are node names, not SUIDs, so distinct Cytoscape nodes with the same
            // trimmed shared name become one vertex.
            DirectedSparseGraph<String, MyLink> grafo = new DirectedSparseGraph<String, MyLink>();
            CyNetworkView networkView = manager.getCurrentNetworkView();
            CyNetwork network = networkView.getModel();
            List<CyEdge> edges = network.getEdgeList();
            CyTable table = network.getDefaultEdgeTable();
            CyTable tableNodes = network.getDefaultNodeTable();
            tm.setTitle("Analyzing...");
            tm.setProgress(0.5);
            for (CyEdge edge : edges) {
                // Endpoint names come from the node-table row matching the node's SUID; next() is
                // called without a check, so that row must exist.
                String source = tableNodes.getMatchingRows("SUID", edge.getSource().getSUID()).iterator().next().get("shared name", String.class).trim();
                String target = tableNodes.getMatchingRows("SUID", edge.getTarget().getSUID()).iterator().next().get("shared name", String.class).trim();
                Long id = edge.getSUID();
                CyRow r = table.getMatchingRows("SUID", id).iterator().next();
                // The edge's own row yields all its values keyed by column name, so the lookup
                // below is an exact, case-sensitive match.
                Map<String, Object> values = r.getAllValues();
                Object signTmp = values.get(settings.effect.trim());
                // Only String, Double, Integer and Boolean values are turned into text. A missing
                // column or any other type leaves sign empty, so it matches neither non-blank
                // substring and the edge gets effect 0.
                String sign = "";
                if (signTmp instanceof String) {
                    sign = (String) signTmp;
                }
                if (signTmp instanceof Double) {
                    sign = "" + signTmp;
                }
                if (signTmp instanceof Integer) {
                    sign = "" + signTmp;
                }
                if (signTmp instanceof Boolean) {
                    sign = "" + signTmp;
                }
                // Lowercasing both sides makes the match case-insensitive; for example
                // "UPregulated" contains "up".
                sign = sign.toLowerCase();
                // Self-loops are dropped, because their two endpoint names are equal.
                if (!source.equals(target)) {
                    Short effect = 0;
                    if (sign.contains(settings.positive.trim().toLowerCase())) {
                        effect = 1;
                    }
                    // The negative test runs second, so with the defaults a value such as
                    // "up/down" ends as -1.
                    if (sign.contains(settings.negative.trim().toLowerCase())) {
                        effect = -1;
                    }
                    // an edge of opposite sign to an existing one replaces it with an unsigned edge
                    if (grafo.findEdge(source, target) != null) {
                        MyLink existing = grafo.findEdge(source, target);
                        // Existing +1 and new -1 gives -1 == -(1), so the pair is replaced by a
                        // single edge with effect 0. Two unsigned edges also satisfy 0 == -0 and
                        // are replaced in the same way.
                        if (effect == -existing.getSign()) {
                            grafo.removeEdge(existing);
                            effect = 0;
                        }
                    }
                    // addEdge also creates any endpoint vertex the graph does not yet hold.
                    grafo.addEdge(new MyLink(effect), source, target, EdgeType.DIRECTED);
                }
            }
            // Prints the vertex and edge counts to standard output, for example "12 30".
            System.out.println(grafo.getVertexCount() + " " + grafo.getEdgeCount());
            tm.setTitle("Counting motifs in network");
            tm.setProgress(0.25);
            // The result is tab-separated text, one line per row. rows[0] holds column names and
            // rows[1] the observed counts. The profile reads rows[3] and rows[4] as the random
            // value and the deviation used in each z-score.
            String result = CountTerns.countTerns(grafo, settings.iterations, tm);
            JOptionPane optionPane = new JOptionPane(ct.getCharacteristics());
            JDialog myDialog = optionPane.createDialog(null, "Network Characteristics");
            // Non-modal, so setVisible returns at once and the result dialog below is still built.
            myDialog.setModal(false);
            myDialog.setVisible(true);
            String rows[] = result.split("\n");
            String[] orderedKeys = rows[0].split("\t");
            DefaultTableModel tableModel = new DefaultTableModel();
            for (String columnName : orderedKeys) {
                tableModel.addColumn(columnName);
            }

            for (int i = 1; i < rows.length; i++) {
                // rows[0] became the column names and rows[2] is left out, so the table shows rows
                // 1, 3, 4 and any that follow.
                if (i != 2) {
                    tableModel.addRow(rows[i].split("\t"));
                }
            }
            tm.setTitle("Calculating frequencies");
            tm.setProgress(0.9);
            // The result dialog, titled with the network's name. Its tabs are added in this order:
            // Closed Triplets, Linear Triplets, Triplets Profile, Data, Motifs Table, About.
            JDialog r = new JDialog();
            String networkName = network.getRow(network).get("name", String.class);
            r.setTitle(networkName);
            r.setLayout(new BorderLayout());
            JTabbedPane jTabbedPane1 = new JTabbedPane();
            // Type 1 charts the labels starting with F and type 2 all other labels; both read only
            // rows[0] and rows[1].
            ChartPanel chartPanel = createChart(rows, 1, networkName, "Closed Triplets");
            jTabbedPane1.add("Closed Triplets", chartPanel);
            ChartPanel chartPanel2 = createChart(rows, 2, networkName, "Linear Triplets");
            jTabbedPane1.add("Linear Triplets", chartPanel2);
            tm.setTitle("Calculating profiles");
            tm.setProgress(0.95);
            // Must run before the two addRow calls below, because it fills the zscores and sps
            // fields that those rows read.
            ChartPanel chartPanel3 = createChartSingleProfile(rows, networkName, "Triplets Profile (" + (ct.getInd() + 1) + ")");
            jTabbedPane1.add("Triplets Profile ", chartPanel3);
            // Each row starts with its label cell, then one cell per motif. The trailing tab adds
            // no empty cell, because String.split drops trailing empty strings.
            tableModel.addRow(("z-scores\t" + zscores).split("\t"));
            tableModel.addRow(("SPi\t" + sps).split("\t"));
            JTable t = new JTable(tableModel);
            resizeColumnWidth(t);
            t.setSize(t.getWidth(), 550);
            // With auto-resize off, the widths from resizeColumnWidth stay as set and the scroll
            // pane scrolls sideways instead of squeezing columns.
            t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JScrollPane jp = new JScrollPane();
            jp.setViewportView(t);
            jTabbedPane1.addTab("Data", jp);
            // Same layout as result: a tab-separated header line followed by data lines, all of
            // which are added with none skipped.
            String[] motifsTable = ct.getMotifsTable().split("\n");
            String[] orderedKeys1 = motifsTable[0].split("\t");
            DefaultTableModel tableModel1 = new DefaultTableModel();
            for (String columnName : orderedKeys1) {
                tableModel1.addColumn(columnName);
            }

            for (int i = 1; i < motifsTable.length; i++) {
                tableModel1.addRow(motifsTable[i].split("\t"));
            }
            JTable t1 = new JTable(tableModel1);
            resizeColumnWidth(t1);
            t1.setSize(t1.getWidth(), 550);
            t1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JScrollPane jp1 = new JScrollPane();
            jp1.setViewportView(t1);
            jTabbedPane1.addTab("Motifs Table", jp1);
            r.add(jTabbedPane1, BorderLayout.CENTER);
            
            // about tab
            AboutPanel = new JPanel();
            titleLabel = new JLabel();
            authorLabel = new JLabel();
            AboutPanel.setLayout(new BorderLayout());

            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            titleLabel.setText("Network Triplets Counter");
            AboutPanel.add(titleLabel, BorderLayout.NORTH);
            // Loaded from the class path relative to this class; a read error throws IOException,
            // which the catch below handles.
            BufferedImage image = ImageIO.read(getClass().getResource("MotifsClasses.png"));
            // Each side is scaled to five sixths, with the division done first: a 605-pixel width
            // gives 605/6 = 100, then 500.
            ImageIcon icon = new ImageIcon(image.getScaledInstance(5*(image.getWidth()/6),5*(image.getHeight()/6),Image.SCALE_SMOOTH));
            imageLabel = new JLabel(icon);
            AboutPanel.add(imageLabel, BorderLayout.CENTER);

            authorLabel.setHorizontalAlignment(SwingConstants.CENTER);
            authorLabel.setText("developed by Jane Doe (jane.doe@mail.example)");
            AboutPanel.add(authorLabel, BorderLayout.SOUTH);
            jTabbedPane1.addTab("About", AboutPanel);
            r.add(jTabbedPane1, BorderLayout.CENTER);
            tm.setTitle("Done");
            tm.setProgress(1);
            r.setSize(800, 550);
            // Drops the reference to the counter once every value needed from it has been read;
            // System.gc only requests a collection.
            ct = null;
            System.gc();
            r.setVisible(true);
        } catch (IOException ex) {
            Logger.getLogger(ProcessingTask.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds a bar chart of each motif's share within its class. The first pass sums rows[1] into
     * an F-labelled total and a total for all other labels. The second pass divides each count of
     * the chosen class by that class's total; for example, F counts 2 and 6 give 0.25 and 0.75.
     * Column 0 holds the row label and is skipped.
     */
    private ChartPanel createChart(String[] data, int type, String name, String title) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        String[] labels = data[0].split("\t");
        double totalLoops = 0;
        double totalLinear = 0;
        String[] row = data[1].split("\t");
        for (int j = 1; j < row.length; j++) {
            String label = labels[j];
            if (label.toUpperCase().startsWith("F")) {
                totalLoops += Double.parseDouble(row[j]);
            } else {
                totalLinear += Double.parseDouble(row[j]);
            }
        }
        for (int j = 1; j < row.length; j++) {
            String label = labels[j];
            if (label.toUpperCase().startsWith("F") && type == 1) {
                double value = (Double.parseDouble(row[j])) / (totalLoops);
                dataset.addValue(value, name, labels[j]);
            }
            if (!label.toUpperCase().startsWith("F") && type == 2) {
                double value = (Double.parseDouble(row[j])) / (totalLinear);
                dataset.addValue(value, name, labels[j]);
            }

        }
        JFreeChart lineChart = ChartFactory.createBarChart(title, "Motifs", "Fraction", dataset,
                PlotOrientation.VERTICAL, false, true, false);
        BarRenderer renderer = new BarRenderer();
        renderer.setSeriesPaint(0, Color.BLUE);
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setGradientPaintTransformer(null);
        CategoryPlot plot = lineChart.getCategoryPlot();
        CategoryAxis domainAxis = plot.getDomainAxis();
        // Labels are drawn at 45 degrees so that long motif names do not overlap.
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        ValueAxis rangeAxis = plot.getRangeAxis();
        // The shares of one class sum to 1, so a fixed 0..1 range fits every bar.
        rangeAxis.setRange(0, 1);
        plot.setRenderer(renderer);
        ChartPanel chartPanel = new ChartPanel(lineChart);
        chartPanel.setPreferredSize(new Dimension(600, 250));
        chartPanel.setVerticalAxisTrace(true);
        return chartPanel;
    }

    private ChartPanel createChartProfile(String[] data, int type, String name, String title) {

        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        String[] labels = data[0].split("\t");
        double[] zScores = new double[23];
        String[] row = data[1].split("\t");
        String[] random = data[3].split("\t");
        String[] sd = data[4].split("\t");
        for (int j = 1; j < row.length; j++) {
            zScores[j] = (Double.parseDouble(row[j]) - Double.parseDouble(random[j])) / (Double.parseDouble(sd[j]));
            if (Double.isInfinite(zScores[j])) {
                zScores[j] = 0;
            }
            if (Double.isNaN(zScores[j])) {
                zScores[j] = 0;
            }
            String label = labels[j];
            if (label.toUpperCase().startsWith("F") && type == 1) {
                zscores += zScores[j] + "\t";
            }
            if (!label.toUpperCase().startsWith("F") && type == 2) {
                zscores += zScores[j] + "\t";
            }

        }

        double den = 0;
        for (int j = 1; j < zScores.length; j++) {
            String label = labels[j];
            if (label.toUpperCase().startsWith("F") && type == 1) {
                den += Math.pow(zScores[j], 2);
            }
            if (!label.toUpperCase().startsWith("F") && type == 2) {
                den += Math.pow(zScores[j], 2);
            }
        }
        den = Math.sqrt(den);
        for (int j = 1; j < zScores.length; j++) {
            zScores[j] = zScores[j] / den;
        }
        for (int j = 1; j < zScores.length; j++) {
            String label = labels[j];
            if (label.toUpperCase().startsWith("F") && type == 1) {
                dataset.addValue(zScores[j], name, labels[j]);
                sps += zScores[j] + "\t";
            }
            if (!label.toUpperCase().startsWith("F") && type == 2) {
                dataset.addValue(zScores[j], name, labels[j]);
                sps += zScores[j] + "\t";
            }
        }
        JFreeChart lineChart = ChartFactory.createLineChart(title, "Motifs", "Z-Score", dataset,
                PlotOrientation.VERTICAL, false, true, false);
        LineAndShapeRenderer renderer = new LineAndShapeRenderer();
        renderer.setSeriesPaint(0, Color.RED);
        renderer.setSeriesStroke(0, new BasicStroke(4.0f));
        CategoryPlot plot = lineChart.getCategoryPlot();
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setRange(-1, 1);
        plot.setRenderer(renderer);
        ChartPanel chartPanel = new ChartPanel(lineChart);
        chartPanel.setPreferredSize(new Dimension(600, 250));
        chartPanel.setVerticalAxisTrace(true);
        return chartPanel;
    }

    /**
     * Plots every motif's z-score, (observed - random) / deviation from rows 1, 3 and 4, after
     * dividing all scores by their Euclidean norm. For example, observed 10, random 6 and
     * deviation 2 give z = 2, and scores 3 and 4 have norm 5, so they become 0.6 and 0.8. Raw
     * scores go to zscores and normalized scores to sps, each followed by a tab.
     */
    private ChartPanel createChartSingleProfile(String[] data, String name, String title) {

        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        String[] labels = data[0].split("\t");
        // Index 0 matches the label column and stays 0. The array fits 22 motif columns, and the
        // later loops run to index 22, so the header needs at least 23 cells.
        double[] zScores = new double[23];
        String[] row = data[1].split("\t");
        String[] random = data[3].split("\t");
        String[] sd = data[4].split("\t");
        for (int j = 1; j < row.length; j++) {
            zScores[j] = (Double.parseDouble(row[j]) - Double.parseDouble(random[j])) / (Double.parseDouble(sd[j]));
            // A zero deviation gives an infinite or NaN quotient, as in 5/0 or 0/0; either one is
            // recorded as 0, so it does not dominate or spoil the norm.
            if (Double.isInfinite(zScores[j])) {
                zScores[j] = 0;
            }
            if (Double.isNaN(zScores[j])) {
                zScores[j] = 0;
            }
            zscores += zScores[j] + "\t";
        }
        double den = 0;
        for (int j = 1; j < zScores.length; j++) {
            den += Math.pow(zScores[j], 2);
        }
        den = Math.sqrt(den);
        for (int j = 1; j < zScores.length; j++) {
            zScores[j] = zScores[j] / den;
        }
        for (int j = 1; j < zScores.length; j++) {
            dataset.addValue(zScores[j], name, labels[j]);
            sps += zScores[j] + "\t";
        }
        JFreeChart lineChart = ChartFactory.createLineChart(title, "Motifs", "Z-Score", dataset,
                PlotOrientation.VERTICAL, false, true, false);
        LineAndShapeRenderer renderer = new LineAndShapeRenderer();
        renderer.setSeriesPaint(0, Color.RED);
        renderer.setSeriesStroke(0, new BasicStroke(4.0f));
        CategoryPlot plot = lineChart.getCategoryPlot();
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        ValueAxis rangeAxis = plot.getRangeAxis();
        // After normalization each score lies within -1..1, so this fixed range shows every point.
        rangeAxis.setRange(-1, 1);
        plot.setRenderer(renderer);
        ChartPanel chartPanel = new ChartPanel(lineChart);
        chartPanel.setPreferredSize(new Dimension(600, 250));
        chartPanel.setVerticalAxisTrace(true);
        return chartPanel;
    }

    /**
     * Sets each column's preferred width to the widest rendered cell plus one pixel, with a floor
     * of 15 and a cap of 300. For example, cells 40 and 120 wide give 121, and a 500-wide cell
     * gives 300. Header text is not measured, and a table with no rows gets 15 for every column.
     */
    public void resizeColumnWidth(JTable table) {
        final TableColumnModel columnModel = table.getColumnModel();
        for (int column = 0; column < table.getColumnCount(); column++) {
            int width = 15; // Min width
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                // prepareRenderer sets up the renderer for this exact cell, so its preferred size
                // reflects the cell's value.
                Component comp = table.prepareRenderer(renderer, row, column);
                width = Math.max(comp.getPreferredSize().width + 1, width);
            }
            if (width > 300) {
                width = 300;
            }
            columnModel.getColumn(column).setPreferredWidth(width);
        }
    }

}
