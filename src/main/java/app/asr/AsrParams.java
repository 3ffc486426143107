/*
 * Bundles the caller's identity and device details for the local ASR engine, built through the
 * nested Builder. Builder setters store values and return the builder for chaining, and build()
 * copies every field into a new AsrParams. Two setters also change process-wide AsrLog state at
 * once, before build() runs. LocalRecognizeEngine reads the context and the user package and
 * version fields when it builds each request.
 */
package app.asr;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AsrParams {
    private Context context;//application context

    private String appId;

    private String appKey;

    private String appSecret;

    private String userPkg;

    private String userVer;

    private int userVerCode;

    private String sysVer;

    private String androidVer;

    private String model;

    private String product;

    private int logLevel;


    /**
     * Public, so an AsrParams can also be made from a builder directly. The builder's logging side
     * effects have already happened by the time this runs.
     */
    public AsrParams(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        userPkg = builder.userPkg;
        userVer = builder.userVer;
        userVerCode = builder.userVerCode;
        model = builder.model;
        sysVer = builder.sysVer;
        androidVer = builder.androidVer;
        product = builder.product;
        logLevel = builder.logLevel;
    }

    public Context getContext() {
        return context;
    }

    public String getUserPkg() {
        return userPkg;
    }

    public String getUserVer() {
        return userVer;
    }

    public int getUserVerCode() {
        return userVerCode;
    }

    @Override
    public String toString() {
        return "Params{" +
                "context=" + context +
                ", appId='" + appId + '\'' +
                ", userPkg='" + userPkg + '\'' +
                ", userVer='" + userVer + '\'' +
                ", userVerCode=" + userVerCode +
                ", sysVer='" + sysVer + '\'' +
                ", androidVer='" + androidVer + '\'' +
                ", model='" + model + '\'' +
                ", product='" + product + '\'' +
                ", logLevel=" + logLevel +
                '}';
    }

    /**
     * Mutable collector of parameters. Unset fields stay null or 0, and build() does not validate
     * anything.
     */
    public final static class Builder {
        private Context context;//application context

        private String appId;

        private String appKey;

        private String appSecret;

        private String userPkg;

        private String userVer;

        private int userVerCode;

        private String sysVer;

        private String androidVer;

        private String model;

        private String product;

        private int logLevel;

        public AsrParams build() {
            return new AsrParams(this);
        }

        /**
         * Takes effect on AsrLog at once and for the whole process, not only for the AsrParams
         * that build() returns later. An out-of-range level is stored here as given but becomes
         * INFO in AsrLog.
         */
        public AsrParams.Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            AsrLog.setLogLevel(logLevel);
            return this;
        }

        public AsrParams.Builder setAndroidVer(String androidVer) {
            this.androidVer = androidVer;
            return this;
        }


        public AsrParams.Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AsrParams.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Keeps the application context rather than the given one, so a long-lived singleton
         * holding it does not retain an activity. A null argument throws NullPointerException.
         */
        public AsrParams.Builder setContext(@NonNull Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public AsrParams.Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public AsrParams.Builder setModel(String model) {
            this.model = model;
            return this;
        }

        /**
         * Also rewrites the AsrLog tag prefix with this package name, which affects every later
         * log line in the process.
         */
        public AsrParams.Builder setUserPkg(@NonNull String userPkg) {
            this.userPkg = userPkg;
            AsrLog.setModuleName(this.userPkg);
            return this;
        }

        public AsrParams.Builder setUserVer(@NonNull String userVer) {
            this.userVer = userVer;
            return this;
        }

        public AsrParams.Builder setUserVerCode(int userVerCode) {
            this.userVerCode = userVerCode;
            return this;
        }

        public AsrParams.Builder setProduct(String product) {
            this.product = product;
            return this;
        }

        public AsrParams.Builder setSysVer(String sysVer) {
            this.sysVer = sysVer;
            return this;
        }

    }
}
