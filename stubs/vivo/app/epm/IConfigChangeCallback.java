// Stand-in for the device framework's exception-policy config callback (vivo.app.epm), which is
// not in android-all.
package vivo.app.epm;

public interface IConfigChangeCallback {
}
