/*
 * Holds the four user-set options that ProcessingTask reads: the random iteration count, the edge
 * column holding each edge's effect, and the substrings marking an effect positive or negative;
 * run does nothing.
 */
import java.io.IOException;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.Tunable;

public class ParametersTask extends AbstractTask {

    @Tunable (description = "Random iterations", groups="Settings (Case sensitive)")
    public Integer iterations = 0;
     /**
      * Used as an exact, case-sensitive key into each edge row.
      */
     @Tunable (description = "Effect column name", groups = "Settings (Case sensitive)")
    public String effect = "effect";
    @Tunable(description = "Positive effect substring", groups = "Settings (Case sensitive)")
    public String positive = "up";
    @Tunable(description = "Negative effect substring", groups = "Settings (Case sensitive)")
    public String negative = "down";
    
    @Override
    public void run(TaskMonitor tm) throws IOException {
    }
}
