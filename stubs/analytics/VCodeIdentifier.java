// Stand-in for analytics.VCodeIdentifier, the usage-statistics (vcode) SDK's device identifier
// that the tips helper's VCodeConfig carries; nothing is called on it.
package analytics;

public abstract class VCodeIdentifier {
}
