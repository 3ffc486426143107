/*
 * Plain holder of overall, chronometer and per-button description texts plus an auto-broadcast
 * flag.
 */
package com.vivo.record.syletia;

import java.util.List;

public class SuperXContentDescriptions {
    public boolean autoBroadcast;
    public String chronometerDescription;
    public List<String> buttonHoverDescription;
    public List<String> buttonTriggerDescription;
    public String overallDescription;

}
