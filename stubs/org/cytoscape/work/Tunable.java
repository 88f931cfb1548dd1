// Stand-in for Cytoscape's API.
package org.cytoscape.work;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * only two of Cytoscape's Tunable attributes.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Tunable {

    String description() default "";

    String[] groups() default {};
}
