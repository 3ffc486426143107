package math.function;

/**
 * A function of one real variable, evaluated by FunctionSampler.sample.
 */
public interface UnivariateFunction {

    /** Compute the value of the function.
     * @param x the point where the function value is needed
     * @return the value of the function at point x
     */
    double value(double x);
}
