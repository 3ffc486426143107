/*
 * Plain mutable holder for a count direction, a base value and a description text.
 */
package com.vivo.record.syletia;

public class SuperXChronometerDescription {
    public boolean countDown;
    public long base;
    public String chronometerDescription;

    public SuperXChronometerDescription() {
    }
}
