/*
 * counts the signed three-node motifs of a directed graph of MyLink edges and compares them with
 * degree-preserving random rewirings of it. countTerns counts the given graph once, listing every
 * found triplet into motifsTable, then counts random copies from randomNetwork until iterations
 * are done or stop() is called, and reduces those counts to totals, means and SDs. count finds
 * candidate triplets and classify names each one. All state is static, so every instance shares
 * one run; call start() first, since a stop from an earlier run stays set.
 */
import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cytoscape.work.TaskMonitor;

public class CountTerns {

    // closed triplets first (labels starting with "F"), then linear ones
    private static final String[] MOTIFS = {"FFL+++", "FFL++-", "FFL+-+", "FFL+--", "FFL-++", "FFL-+-", "FFL--+", "FFL---",
        "FBL+++", "FBL++-", "FBL+--", "FBL---", "CAS++", "CAS+-", "CAS-+", "CAS--", "DIV++", "DIV+-", "DIV--", "CON++", "CON+-", "CON--"};
    private static final int CLOSED = 12;
    /**
     * classify tries these six orders in this sequence and keeps the first that fits, so where two
     * fit (rotations of a cycle, or DIV or CON with equal signs) the earlier one decides X, Y and
     * Z.
     */
    private static final int[][] ORDERS = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
    private static final Random random = new Random();
    /**
     * volatile so that a stop() from another thread reaches the loop in countTerns; only start()
     * clears it.
     */
    private static volatile boolean stopped = false;
    private static int ind = -1;
    private static String characteristics = "";
    private static StringBuilder motifsTable = new StringBuilder();

    public void start() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public int getInd() {
        return ind;
    }

    public String getCharacteristics() {
        return characteristics;
    }

    public String getMotifsTable() {
        return motifsTable.toString();
    }

    /**
     * the result is tab-separated: a header of motif names, then the rows Network, Random total,
     * Random mean and Random SD. iterations must not be null, since it is unboxed, and every edge
     * sign must be -1, 0 or 1, or the sign tally throws. With no copies made (0 iterations, or
     * stopped on entry) mean and SD are 0/0 and print NaN.
     */
    public static String countTerns(DirectedSparseGraph<String, MyLink> grafo, Integer iterations, TaskMonitor tm) {
        motifsTable = new StringBuilder("Motif\tX\tY\tZ");
        double[] counts = count(grafo, true);
        List<double[]> randomCounts = new ArrayList<double[]>();
        ind = -1;
        // tested before each copy, so stop() ends the loop only after the copy in progress.
        while (ind + 1 < iterations && !stopped) {
            randomCounts.add(count(randomNetwork(grafo), false));
            ind++;
            // progress goes from 0.25 to 0.9; with 10 iterations the first copy reports 0.25 +
            // 0.65 × 1 / 10 = 0.315.
            tm.setProgress(0.25 + 0.65 * (ind + 1) / iterations);
        }
        double[] sum = new double[MOTIFS.length];
        double[] mean = new double[MOTIFS.length];
        double[] sd = new double[MOTIFS.length];
        for (double[] randomCount : randomCounts) {
            for (int j = 0; j < MOTIFS.length; j++) {
                sum[j] += randomCount[j];
            }
        }
        for (int j = 0; j < MOTIFS.length; j++) {
            mean[j] = sum[j] / randomCounts.size();
            for (double[] randomCount : randomCounts) {
                sd[j] += Math.pow(randomCount[j] - mean[j], 2);
            }
            // population SD, dividing by n; e.g. counts 0, 1, 1, 1 give mean 0.75 and SD sqrt(0.75
            // / 4) ≈ 0.433.
            sd[j] = Math.sqrt(sd[j] / randomCounts.size());
        }
        int[] signs = new int[3];
        for (MyLink link : grafo.getEdges()) {
            signs[link.getSign() + 1]++;
        }
        double closed = 0;
        double linear = 0;
        for (int j = 0; j < MOTIFS.length; j++) {
            if (j < CLOSED) {
                closed += counts[j];
            } else {
                linear += counts[j];
            }
        }
        characteristics = "Nodes: " + grafo.getVertexCount() + "\nEdges: " + grafo.getEdgeCount()
                + "\nPositive edges: " + signs[2] + "\nNegative edges: " + signs[0] + "\nUnsigned edges: " + signs[1]
                + "\nClosed triplets: " + (long) closed + "\nLinear triplets: " + (long) linear;
        return "Motif\t" + String.join("\t", MOTIFS) + "\n" + row("Network", counts) + "\n" + row("Random total", sum)
                + "\n" + row("Random mean", mean) + "\n" + row("Random SD", sd);
    }

    private static String row(String label, double[] values) {
        StringBuilder row = new StringBuilder(label);
        for (double value : values) {
            row.append("\t").append(value);
        }
        return row.toString();
    }

    // each triplet is found from each of its nodes joined to both others: a linear one once, a closed one from its first node only
    private static double[] count(DirectedSparseGraph<String, MyLink> grafo, boolean listMotifs) {
        double[] counts = new double[MOTIFS.length];
        String[] ordered = new String[3];
        for (String center : grafo.getVertices()) {
            List<String> neighbors = new ArrayList<String>(grafo.getNeighbors(center));
            for (int i = 0; i < neighbors.size(); i++) {
                for (int j = i + 1; j < neighbors.size(); j++) {
                    String[] nodes = {center, neighbors.get(i), neighbors.get(j)};
                    // a closed triplet is kept only from the center that is smaller than both
                    // others by String.compareTo; e.g. the triangle a, b, c is classified from a
                    // alone.
                    if (grafo.isNeighbor(nodes[1], nodes[2]) && (center.compareTo(nodes[1]) > 0 || center.compareTo(nodes[2]) > 0)) {
                        continue;
                    }
                    int motif = classify(grafo, nodes, ordered);
                    if (motif >= 0) {
                        counts[motif]++;
                        if (listMotifs) {
                            motifsTable.append("\n").append(MOTIFS[motif]).append("\t").append(String.join("\t", ordered));
                        }
                    }
                }
            }
        }
        return counts;
    }

    // the motif's index, with its nodes put in the motif's order (X, Y, Z); -1 for an unsigned edge or edges both ways
    private static int classify(DirectedSparseGraph<String, MyLink> grafo, String[] nodes, String[] ordered) {
        int[][] sign = new int[3][3];
        int edges = 0;
        int negatives = 0;
        for (int a = 0; a < 3; a++) {
            for (int b = 0; b < 3; b++) {
                MyLink link = a == b ? null : grafo.findEdge(nodes[a], nodes[b]);
                if (link != null) {
                    if (link.getSign() == 0 || grafo.findEdge(nodes[b], nodes[a]) != null) {
                        return -1;
                    }
                    sign[a][b] = link.getSign();
                    edges++;
                    negatives += sign[a][b] < 0 ? 1 : 0;
                }
            }
        }
        for (int[] o : ORDERS) {
            int xy = sign[o[0]][o[1]];
            int yz = sign[o[1]][o[2]];
            int xz = sign[o[0]][o[2]];
            int zx = sign[o[2]][o[0]];
            int motif = -1;
            // FFL: the signs of X->Y, Y->Z and X->Z count 4, 2 and 1 when negative; e.g. -, +, -
            // give 5, FFL-+-.
            if (edges == 3 && xy != 0 && yz != 0 && xz != 0) {
                motif = (xy < 0 ? 4 : 0) + (yz < 0 ? 2 : 0) + (xz < 0 ? 1 : 0);
            } else if (edges == 3 && xy != 0 && yz != 0 && zx != 0) {
                motif = 8 + negatives;
            } else if (edges == 2 && xy != 0 && yz != 0) {
                motif = 12 + (xy < 0 ? 2 : 0) + (yz < 0 ? 1 : 0);
            } else if (edges == 2 && xy != 0 && xz != 0 && xy >= xz) {
                motif = 16 + negatives;
            } else if (edges == 2 && xz != 0 && yz != 0 && xz >= yz) {
                motif = 19 + negatives;
            }
            if (motif >= 0) {
                for (int k = 0; k < 3; k++) {
                    ordered[k] = nodes[o[k]];
                }
                return motif;
            }
        }
        return -1;
    }

    // a copy rewired by degree-preserving switches: A->B, C->D become A->D, C->B, each edge keeping its sign
    private static DirectedSparseGraph<String, MyLink> randomNetwork(DirectedSparseGraph<String, MyLink> grafo) {
        DirectedSparseGraph<String, MyLink> copy = new DirectedSparseGraph<String, MyLink>();
        for (String node : grafo.getVertices()) {
            copy.addVertex(node);
        }
        List<MyLink> links = new ArrayList<MyLink>(grafo.getEdges());
        for (MyLink link : links) {
            copy.addEdge(link, grafo.getSource(link), grafo.getDest(link), EdgeType.DIRECTED);
        }
        // ten switch attempts per edge; with no edges the loop never runs, so nextInt never gets
        // 0.
        for (int t = 0; t < 10 * links.size(); t++) {
            MyLink first = links.get(random.nextInt(links.size()));
            MyLink second = links.get(random.nextInt(links.size()));
            String a = copy.getSource(first);
            String b = copy.getDest(first);
            String c = copy.getSource(second);
            String d = copy.getDest(second);
            // skips a switch that would make a self-loop or an existing edge; the same edge picked
            // twice fails the a->d check. Degrees are kept and each node keeps its outgoing signs,
            // but the signs arriving at b and d can change.
            if (!a.equals(d) && !c.equals(b) && copy.findEdge(a, d) == null && copy.findEdge(c, b) == null) {
                copy.removeEdge(first);
                copy.removeEdge(second);
                copy.addEdge(first, a, d, EdgeType.DIRECTED);
                copy.addEdge(second, c, b, EdgeType.DIRECTED);
            }
        }
        return copy;
    }
}
