// Stand-in for the maker's memory kit (the device's personal-memory service SDK): the Memory entry
// the data-center client parses from a request and hands to the kit.
package com.vivo.memorykit.bean;

public class Memory {
}
