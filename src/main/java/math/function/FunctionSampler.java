package math.function;

import org.apache.commons.math3.exception.NotStrictlyPositiveException;
import org.apache.commons.math3.exception.NumberIsTooLargeException;
import org.apache.commons.math3.exception.util.LocalizedFormats;

public class FunctionSampler {

    /** Computes a slice function for a given level.
     *
     * @param function the factor function
     * @param y the level
     * @return the partial function acting on the x-coordinate.
     */
    public static UnivariateFunction partial(final BivariateFunction function, final double y) {
        // Fixes y at the given level, so the returned function varies only in x.
        return new UnivariateFunction() {
            @Override
            public double value(final double x) {
                return function.evaluate(x, y);
            }
        };
    }

    /** Sample the value of a partial function with equally spaced abscissa.
     *
     * @param function the univariate function to sample
     * @param xMin left end (inclusive) of the interval to sample
     * @param xMax right end (exclusive) of the interval to sample
     * @param numPoints number of evenly distributed points to sample
     * @return values of the function at the sample points
     */
    public static double[] sample(final UnivariateFunction function,
            final double xMin, final double xMax, final int numPoints) {

        // check arguments
        if (numPoints <= 0) {
            // Zero or negative counts are rejected before any array is allocated.
            throw new NotStrictlyPositiveException(LocalizedFormats.NOT_POSITIVE_NUMBER_OF_SAMPLES, numPoints);
        }
        if (xMin >= xMax) {
            // An empty or reversed interval is rejected; equal ends also fail.
            throw new NumberIsTooLargeException(xMin, xMax, false);
        }

        final double[] result = new double[numPoints];
        // The step divides by numPoints, so xMax itself is never sampled; 0 to 1 with 4 points
        // gives 0, 0.25, 0.5, 0.75.
        final double h = (xMax - xMin) / numPoints;
        for (int i = 0; i < numPoints; i++) {
            // Computing each x from i avoids accumulating rounding error from repeated addition.
            result[i] = function.value(xMin + i * h);
        }

        return result;
    }
}
