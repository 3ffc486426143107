/*
 * Plain holder grouping three strings with an AccessbilityInfoEx object.
 */
package com.vivo.record.syletia;

public class CustomSuperX {

    public String mCardData;
    public String mAccessbilityInfo;
    public String mCardInfo;
    public AccessbilityInfoEx mAccessbilityInfoEx;

}
