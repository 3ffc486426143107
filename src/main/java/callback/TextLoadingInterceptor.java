package callback;

/** Ends a text-loading effect by replacing the placeholder with the loaded text. */
public interface TextLoadingInterceptor {
    void interceptLoading(CharSequence newText, ReplacingTextFinishedListener listener);
}
