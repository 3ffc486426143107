/*
 * Builds the pre-upload endpoint from an https scheme and four host parts joined by dots, followed
 * by a fixed API path.
 */
package com.evmerel.cloud.syncsdk.util;

public class Url {
    private static final String DOMAIN_POINT = ".";
    private static final String HTTPS_TAG = "https://";
    /**
     * Computed once, by calling getDomain, when the class is initialized.
     */
    public static String PRE_UPLOAD = getDomain() + "/api/app/meta/sdk/preUpload.do";

    private static String getDomain() {
        // The parts come through the UrlParts interface, so the host shape stays fixed while
        // DefaultUrlParts supplies the values.
        UrlParts url = new DefaultUrlParts();
        return HTTPS_TAG + url.getSubdomain() + DOMAIN_POINT + url.getBrand() + DOMAIN_POINT
                + url.getTopLevel() + DOMAIN_POINT + url.getCountry();
    }

    interface UrlParts {
        String getSubdomain();

        String getBrand();

        String getTopLevel();

        String getCountry();
    }

    private static class DefaultUrlParts implements UrlParts {

        @Override
        public String getSubdomain() {
            return "api";
        }

        @Override
        public String getBrand() {
            return "storage";
        }

        @Override
        public String getTopLevel() {
            return "sdk";
        }

        @Override
        public String getCountry() {
            return "example";
        }
    }
}
