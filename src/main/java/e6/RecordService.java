package e6;

/**
 * The record role of the process service's binder; the app calls none of its operations.
 */
public interface RecordService {
}
