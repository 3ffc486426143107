package superprocess.guard;

/**
 * The system role of the process service's binder; the app calls none of its operations.
 */
public interface SysService {
}
