package scheduler;

/** Hears an effect scheduler's frames (its value) and its end (run out or stopped). */
public interface SchedulerListener<T> {
    void onUpdate(T value);

    void onEnd();
}
