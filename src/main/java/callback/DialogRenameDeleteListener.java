package callback;

/** Told when the rename field gains or loses text, to show or hide its clear button. */
public interface DialogRenameDeleteListener {
    void onHasContentChanged(boolean hasContent);
}
