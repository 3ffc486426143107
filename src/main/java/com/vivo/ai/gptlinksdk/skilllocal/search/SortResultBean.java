/*
 * Holds a sort outcome with defaults of bestCheck false, code 0 and an empty message. resultString
 * and sort stay null until assigned.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search;

public class SortResultBean {
    public boolean bestCheck = false;
    public int code = 0;
    public String resultString;
    public String message = "";
    public SortDTO sort;

    public static class SortDTO {
        /**
         * Each weight starts at 0 until it is assigned.
         */
        public float schedule = 0;
        public float contacts = 0;
        public float note = 0;
        public float file = 0;
        public float sms = 0;
    }
}
