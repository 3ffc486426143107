// Stand-in for the maker's memory kit (the device's personal-memory service SDK): the callback
// type its asynchronous writes take. The kit's result calls are not part of what the app uses.
package com.vivo.memorykit.callback;

public interface IMemoryCallback {
}
