// Stand-in for com.vivo.vipc.databus.interfaces.CallListener, the maker's vipc data-bus SDK: the
// listener a Request carries (the app sets none).
package com.vivo.vipc.databus.interfaces;

public interface CallListener {
}
