package app.mask;

import android.text.TextUtils;

public class SensitiveMasker extends MaskStrategy {

    public SensitiveMasker(String str) {
        this.maskType = str;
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
    public String mask(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String type = this.maskType;
        switch (type) {
            case "phoneNum":
                String number = str.startsWith("+") ? str.substring(1) : str;
                if (number.startsWith("86")) {
                    number = number.substring(2);
                }
                return number.substring(0, 4) + "********";
            case "idCard":
                if (str.length() == 15) {
                    return str.substring(0, 12) + "**" + str.charAt(14);
                }
                if (str.length() == 18) {
                    return str.substring(0, 14) + "**" + str.charAt(16) + "*";
                }
                break;
            case "email":
                int atIndex = str.indexOf("@");
                if (atIndex != -1) {
                    return "***" + str.substring(atIndex);
                }
                break;
            case "creditCard":
                int length = str.length();
                if (length > 6) {
                    return str.substring(0, 6) + repeatStars(length - 6);
                }
                break;
            default:
                return repeatStars(str.length());
        }
        return str;
    }
}
