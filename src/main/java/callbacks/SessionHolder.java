package callbacks;

/** The recording session the record service keeps while it records. */
public interface SessionHolder {
}
