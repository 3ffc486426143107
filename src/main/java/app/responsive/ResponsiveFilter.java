/*
 * Interface with one method that says yes or no to a DeviceInfo2.
 */
package app.responsive;

import com.vivo.responsivecore.DeviceInfo2;

/**
 * 响应式过滤器
 */
public interface ResponsiveFilter {
    boolean accept(DeviceInfo2 info);
}
