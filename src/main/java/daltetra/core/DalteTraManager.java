package daltetra.core;

import android.content.Context;

/**
 * DalteTra SDK 的入口: 由 Builder 以应用的 Context 建立一次, 之后通过 getInstance 取得
 */
public final class DalteTraManager {
    private static volatile DalteTraManager instance;

    private final Context context;

    private DalteTraManager(Context context) {
        this.context = context;
    }

    /**
     * Throws until the SDK has been built with {@link Builder#build()}.
     */
    public static DalteTraManager getInstance() {
        DalteTraManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("DalteTraManager is not built yet");
        }
        return manager;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Builds the SDK once; a later build returns the instance already built.
         */
        public DalteTraManager build() {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            synchronized (DalteTraManager.class) {
                if (instance == null) {
                    instance = new DalteTraManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
                return instance;
            }
        }
    }
}
