// Stand-in for the AI service's model-update SDK: who the client is (package, version) and its context.
package galsaza.local;

import android.content.Context;

public final class Params {
    final String userPkg;
    final String userVer;
    final int userVerCode;
    final Context context;

    private Params(Builder builder) {
        userPkg = builder.userPkg;
        userVer = builder.userVer;
        userVerCode = builder.userVerCode;
        context = builder.context;
    }

    public static final class Builder {
        private String userPkg;
        private String userVer;
        private int userVerCode;
        private Context context;

        public Builder setUserPkg(String userPkg) {
            this.userPkg = userPkg;
            return this;
        }

        public Builder setUserVer(String userVer) {
            this.userVer = userVer;
            return this;
        }

        public Builder setUserVerCode(int userVerCode) {
            this.userVerCode = userVerCode;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Params build() {
            return new Params(this);
        }
    }
}
