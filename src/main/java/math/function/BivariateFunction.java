package math.function;

/**
 * A function of two real variables, sliced into a UnivariateFunction by FunctionSampler.partial.
 */
public interface BivariateFunction {

    /** Compute the value of the function.
     * @param x first parameter of the function
     * @param y second parameter of the function
     * @return value of the function at x, y
     */
    double evaluate(double x, double y);
}
