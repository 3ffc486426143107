// Stand-in for the maker's super-process SDK, which can't be had: the silent-reboot handler
// SuperSdk creates. The device service that would act on the requests is absent here.
package sp.reboot;

import com.sp.sdk.SpRebootHandler;

public class SilentRebootRequestAdder extends SpRebootHandler {
}
