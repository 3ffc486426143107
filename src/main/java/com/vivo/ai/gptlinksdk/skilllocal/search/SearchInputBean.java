/*
 * Holds search input: a slot with time and location, the triggering package, a request code and a
 * list of keywords.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search;

import java.util.List;

/**
 * [search]输入JSON体类
 *
 */
public class SearchInputBean {

    public SlotDTO slot;
    public String  triggerPackage;
    /**
     * Boxed types let a missing value stay null rather than default to zero.
     */
    public Integer requestCode;
    public List<String> keyword;

    public static class SlotDTO {
        public Long time;
        public String location;
    }
}
