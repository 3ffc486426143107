package status;

/**
 * Holder type of QueryResultDispatcher's unused statusHolder field; the dispatcher never reads it.
 */
public final class StatusHolder {
}
