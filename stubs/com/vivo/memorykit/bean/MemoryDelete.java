// Stand-in for the maker's memory kit (the device's personal-memory service SDK): a delete request,
// read from the request body's "type" and "outerIdList".
package com.vivo.memorykit.bean;

import java.util.List;

public class MemoryDelete {
    private String type;
    private List<String> outerIdList;

    public String getType() {
        return type;
    }

    public List<String> getOuterIdList() {
        return outerIdList;
    }
}
