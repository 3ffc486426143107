package callback2;

/**
 * 录音控制器能标记、选中的一条录音项
 */
public interface RecordingItem {
}
