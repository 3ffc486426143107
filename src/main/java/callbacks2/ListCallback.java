package callbacks2;

/**
 * 列表事件的回调(各列表回调的共同类型)
 */
public interface ListCallback {
}
