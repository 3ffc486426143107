/*
 * Abstract base for optimizers that produce PointValuePair results; it passes the convergence
 * checker straight to Commons Math's BaseMultivariateOptimizer.
 */
package math.optim;

import org.apache.commons.math3.optim.ConvergenceChecker;
import org.apache.commons.math3.optim.PointValuePair;

public abstract class AbstractPointValueOptimizer
        extends org.apache.commons.math3.optim.BaseMultivariateOptimizer<PointValuePair> {
    protected AbstractPointValueOptimizer(ConvergenceChecker<PointValuePair> checker) {
        super(checker);
    }
}
