// Stand-in for the maker's super-process SDK (com.sp.sdk), which can't be had: the handler for
// silent-reboot requests that SuperSdk hands out.
package com.sp.sdk;

public abstract class SpRebootHandler {
}
