/*
 * Masks account identifiers for display. maskEmail hides part of an address's local part, and
 * maskMiddle stars out up to four middle characters of a string without "@". Input that does not
 * fit a method's case is returned unchanged.
 */
package account.sdk.util;

import android.text.TextUtils;

public class AccountMasker {

	public static String maskEmail(String srcAcct){
		String tmp = srcAcct;
		if(!TextUtils.isEmpty(srcAcct)){
			if(srcAcct.contains("@")){ //邮箱：保留用户名开头若干位和末位，中间用2个星号
				try {
					String []tmps = srcAcct.split("@");
					int len = tmps[0].length();
					if(len>3){
						int prefixLen = Math.min(len-3, 4);
                        String masked = tmps[0].substring(0,prefixLen) + "**";
						masked += tmps[0].substring(tmps[0].length()-1);
						masked += "@" + tmps[1];
						tmp = masked;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return tmp;
	}

    public static String maskMiddle(String srcAcct){
        String tmp = srcAcct;
        if(!TextUtils.isEmpty(srcAcct)){
            //手机号或者字符串, 星号最多4个，位于中间
            if(!srcAcct.contains("@")) {
                try {
                    int len = srcAcct.length();  //手机号或者字符串
                    // The star count is half the length, capped at 4, and the stars are centred.
                    // For example, "13812345678" (11 characters) gets 4 stars starting at
                    // (11-4)/2=3, giving "138****5678". A single character gets 0 stars and comes
                    // back as it was.
                    int starCount = Math.min(len/2, 4);
                    if (len >= starCount+1) {
                        int start = (len - starCount)/2;
                        StringBuilder masked = new StringBuilder();
                        masked.append(srcAcct.substring(0, start));
                        for(int i = 0; i < starCount; i++) {
                            masked.append("*");
                        }
                        masked.append(srcAcct.substring(start + starCount));
                        tmp = masked.toString();
                    } else {
                        tmp = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tmp;
    }
}
