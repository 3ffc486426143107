// Stand-in for com.vivo.vipc.databus.interfaces.Scheduler, the maker's vipc data-bus SDK: the bus's
// thread pools (the SDK's Schedulers implements it).
package com.vivo.vipc.databus.interfaces;

import java.util.concurrent.ExecutorService;

public interface Scheduler {
    ExecutorService calculate();

    ExecutorService io();
}
