/*
 * Masks a string by a kind chosen at construction. Phone, ID-card, email and card-number kinds
 * each keep a fixed visible part, and any other kind hides every character. Input the chosen rule
 * can't shape comes back unchanged.
 */
package app.mask;

import android.text.TextUtils;

public class SensitiveMasker extends MaskStrategy {

    public SensitiveMasker(String maskType) {
        this.maskType = maskType;
    }


    private final String maskType;

    private String repeatStars(int count) {
        String res = "";
        for (int i = 0; i < count; i++) {
            res += "*";
        }
        return res;
    }

    @Override  // app.mask.MaskStrategy
    public String mask(String value) {
        // Null or empty input is returned as is, before the kind is looked at.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String type = this.maskType;
        switch (type) {
            case "phoneNum":
                // Drops a leading '+', then a leading 86, and shows four digits plus eight fixed
                // stars, e.g. +8612345678901 gives 1234********.
                String number = value.startsWith("+") ? value.substring(1) : value;
                if (number.startsWith("86")) {
                    number = number.substring(2);
                }
                return number.substring(0, 4) + "********";
            case "idCard":
                // A 15-char value keeps its first 12 chars and its last one. An 18-char value
                // keeps its first 14 chars and index 16, e.g. 123456789012345678 gives
                // 12345678901234**7*. Other lengths break out and are returned unchanged.
                if (value.length() == 15) {
                    return value.substring(0, 12) + "**" + value.charAt(14);
                }
                if (value.length() == 18) {
                    return value.substring(0, 14) + "**" + value.charAt(16) + "*";
                }
                break;
            case "email":
                int atIndex = value.indexOf("@");
                // Everything before the @ becomes three stars, whatever its length; without an @
                // the value is returned unchanged.
                if (atIndex != -1) {
                    return "***" + value.substring(atIndex);
                }
                break;
            case "creditCard":
                int length = value.length();
                // Keeps the first six characters and stars the rest, so a 16-char number shows six
                // characters and ten stars; six or fewer characters pass through as given.
                if (length > 6) {
                    return value.substring(0, 6) + repeatStars(length - 6);
                }
                break;
            default:
                return repeatStars(value.length());
        }
        return value;
    }
}
