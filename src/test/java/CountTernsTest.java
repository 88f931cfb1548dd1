/*
 * checks countTerns on small graphs with one-letter node names: motif naming and node order on the
 * real network, what random rewiring keeps, and stopping. stopAfterFirstNetwork calls stop() from
 * setProgress, which countTerns calls after each random network, so any run with it makes at most
 * one copy, and the static stop lasts until the next start().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.Arrays;
import java.util.HashSet;

import org.cytoscape.work.TaskMonitor;
import org.junit.Test;

public class CountTernsTest {

    private final DirectedSparseGraph<String, MyLink> grafo = new DirectedSparseGraph<String, MyLink>();
    private final CountTerns ct = new CountTerns();

    private final TaskMonitor stopAfterFirstNetwork = new TaskMonitor() {
        public void setTitle(String title) {
        }

        public void setProgress(double progress) {
            ct.stop();
        }
    };

    /**
     * a token is the source letter, the target letter, then the sign as a Short; e.g. ab-1 is a->b
     * with sign -1.
     */
    private void link(String edges) {
        for (String edge : edges.split(" ")) {
            grafo.addEdge(new MyLink(Short.valueOf(edge.substring(2))), edge.substring(0, 1), edge.substring(1, 2), EdgeType.DIRECTED);
        }
    }

    // the value of a motif's column in a row of countTerns' result
    private static double value(String result, int row, String motif) {
        // row 1 is Network, 2 Random total, 3 Random mean, 4 Random SD.
        String[] rows = result.split("\n");
        int column = Arrays.asList(rows[0].split("\t")).indexOf(motif);
        return Double.parseDouble(rows[row].split("\t")[column]);
    }

    @Test
    public void classifiesEachTripletOnceInTheMotifsOrder() {
        // FFL-+-: a->b -, b->c +, a->c -; FBL---: d->e->f->d; CAS-+: g->h->i; DIV+-: j->k -, j->l +; CON+-: m->o +, n->o -
        // none: p<->q with q->r; s->t unsigned with t->u
        link("ab-1 bc1 ac-1 de-1 ef-1 fd-1 gh-1 hi1 jk-1 jl1 mo1 no-1 pq1 qp1 qr1 st0 tu1");
        ct.start();
        String result = CountTerns.countTerns(grafo, 0, stopAfterFirstNetwork);
        assertEquals(1, value(result, 1, "FBL---"), 0);
        assertEquals(5, Arrays.stream(result.split("\n")[1].split("\t")).skip(1).mapToDouble(Double::parseDouble).sum(), 0);
        // rows follow the graph's vertex order, so they are compared as a set.
        assertEquals(new HashSet<String>(Arrays.asList("Motif\tX\tY\tZ", "FFL-+-\ta\tb\tc", "CAS-+\tg\th\ti", "DIV+-\tj\tl\tk",
                "CON+-\tm\tn\to")), new HashSet<String>(Arrays.asList(ct.getMotifsTable().replaceAll("\nFBL---[^\n]*", "").split("\n"))));
        assertTrue(ct.getCharacteristics().endsWith("Unsigned edges: 1\nClosed triplets: 2\nLinear triplets: 3"));
    }

    @Test
    public void randomNetworksKeepDegreesAndSigns() {
        // a->b +, b->c +, d->e -: each random network holds one cascade, a->b->c or a->b->e (CAS++) or d->b->c (CAS-+)
        link("ab1 bc1 de-1");
        ct.start();
        String result = CountTerns.countTerns(grafo, 50, new TaskMonitor() {
            public void setTitle(String title) {
            }

            public void setProgress(double progress) {
            }
        });
        assertEquals(49, ct.getInd());
        // degrees are kept, so b stays the only node with edges both in and out: every copy holds
        // one cascade whose second edge is b's own + edge.
        assertEquals(50, value(result, 2, "CAS++") + value(result, 2, "CAS-+"), 0);
        assertEquals(1, value(result, 3, "CAS++") + value(result, 3, "CAS-+"), 1e-9);
        assertTrue(value(result, 2, "CAS-+") > 0);
        assertEquals(0, value(result, 2, "CAS+-") + value(result, 2, "CAS--") + value(result, 2, "DIV+-") + value(result, 2, "CON+-"), 0);
        double mean = value(result, 3, "CAS++");
        // each copy's CAS++ count is 0 or 1, so the SD is sqrt(mean × (1 - mean)); e.g. 30 of 50
        // give mean 0.6 and SD ≈ 0.49.
        assertEquals(Math.sqrt(mean * (1 - mean)), value(result, 4, "CAS++"), 1e-9);
    }

    @Test
    public void stopEndsTheRandomNetworksAfterTheCurrentOne() {
        link("ab1 bc1 ac1");
        ct.start();
        String result = CountTerns.countTerns(grafo, 10, stopAfterFirstNetwork);
        assertEquals(0, ct.getInd());
        // no switch fits a three-edge triangle, so the one copy is unchanged, and a single value
        // has SD 0.
        assertEquals(1, value(result, 3, "FFL+++"), 0);
        assertEquals(0, value(result, 4, "FFL+++"), 0);
        ct.start();
        assertTrue(Double.isNaN(value(CountTerns.countTerns(grafo, 0, stopAfterFirstNetwork), 3, "FFL+++")));
        assertEquals(-1, ct.getInd());
    }
}
