package math.optim;

import org.apache.commons.math3.optim.PointValuePair;

/**
 * Fixes the optimizer result type to PointValuePair and adds no members.
 */
public abstract class AbstractPointValueOptimizer
        extends org.apache.commons.math3.optim.a_2<PointValuePair> {
}
