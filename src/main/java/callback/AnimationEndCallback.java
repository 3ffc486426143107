package callback;

/** Told when an item removal animation ends; done is false when it was cut short. */
public interface AnimationEndCallback {
    void onFinished(boolean done);
}
