// Stand-in for the global search app's structured result (see VivoSearch); the kit only receives
// it through a listener it does not read.
package com.vivo.globalsearch.openinterface.data;

public final class SearchData {
}
