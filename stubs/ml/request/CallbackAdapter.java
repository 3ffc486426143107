// Stand-in for the AI service's model-update SDK: the one-shot answer of a request; null when the
// service gave no answer in time.
package ml.request;

public abstract class CallbackAdapter<T> {
    public abstract void onResult(T result);
}
