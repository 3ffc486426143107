package callback2;

/**
 * 用于提供应用信息的接口。
 */
public interface AppInfoProvider {

    /**
     * Returns the package name of the provided app.
     *
     * @return the package name as a string.
     */
    String getPackageName();

    /**
     * Returns the app name.
     *
     * @return the app name as a string.
     */
    String getAppName();
}
