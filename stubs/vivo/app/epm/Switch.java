// Stand-in for the device framework's exception-policy switch (vivo.app.epm.Switch), which is not
// in android-all: a named on/off state.
package vivo.app.epm;

public class Switch {
}
