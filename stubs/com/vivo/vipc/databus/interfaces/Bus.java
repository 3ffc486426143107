// Stand-in for com.vivo.vipc.databus.interfaces.Bus, the maker's vipc data-bus SDK: the type of an
// end of the bus (the server's ServerProxy); nothing is called through it.
package com.vivo.vipc.databus.interfaces;

public interface Bus {
}
