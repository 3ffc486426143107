/*
 * Shared single instance of the base style provider with none of its methods overridden, so
 * callers get the default layout and style choices. getInstance takes the class lock on every
 * call, so the instance is created at most once.
 */
package snackbar;

public class DefaultSnackbarStyleProvider extends SnackbarStyleProvider {
    //单例实例
    private static volatile DefaultSnackbarStyleProvider instance;

    private DefaultSnackbarStyleProvider() {

    }

    /**
     * 获取单例
     */
    public static DefaultSnackbarStyleProvider getInstance() {
        // 只允许一个线程进入代码块
        synchronized (DefaultSnackbarStyleProvider.class) {
            // 判断对象是否为空
            if (instance == null) {
                // 创建单例对象
                synchronized (DefaultSnackbarStyleProvider.class) {
                    instance = new DefaultSnackbarStyleProvider();
                }
            }
        }
        // 返回单例对象
        return instance;
    }

}
