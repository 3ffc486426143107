/*
 * Drives text effects for one TextView along two paths: a single per-text task that later calls
 * can extend, and a first-in first-out queue of whole-text tasks. enqueueTask and startTask store
 * work and invalidate the view; drawQueue, which takes the draw Canvas, then starts the per-text
 * task or advances the queue head, dropping finished tasks. completeTask gives a listener to
 * whichever task is active and lets go of it, and updateProgress feeds the running per-text task.
 */
package app.textfx;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;

import java.util.LinkedList;

import teltano.effect.PerTextEffectTask;
import teltano.effect.TextEffectTask;

public class GenerateTextEffectHelper {

    // Task states: 0 = new, 1 = running, 2 and 3 = done.
    private LinkedList<TextEffectTask> taskQueue = new LinkedList<>();

    /**
     * Null or state 2 means the next startTask call replaces it instead of extending it.
     */
    private PerTextEffectTask currentTask = null;

    private TextView textView;

    public GenerateTextEffectHelper(TextView textView) {
        this.textView = textView;
    }

    public void enqueueTask(TextEffectTask param) {
        if (TextUtils.isEmpty(param.getText())) {
            VLogUtils.e("GenerateTextEffectHelper", "Can't input empty text on generate!");
            return;
        }
        taskQueue.add(param);
        // A running head makes drawQueue return at once, so a redraw is only requested when the
        // head is not running.
        if (taskQueue.peekFirst().getState() != 1) {
            textView.invalidate();
        }
    }

    public void startTask(PerTextEffectTask param) {
        if (TextUtils.isEmpty(param.getText())) {
            VLogUtils.e("GenerateTextEffectHelper", "Can't input empty text on generate!");
            return;
        }
        if (currentTask == null || currentTask.getState() == 2) {
            currentTask = param;
        } else {
            // A task that is still new or running takes the extra text at the index from the new
            // task's config instead of being replaced.
            currentTask.appendText(param.getText(), param.getConfig().getStartIndex());
        }
        textView.invalidate();
    }

    /**
     * @param listener The TextEffectTaskListener to be set to the task.
     * @return <code>true</code> when the PerTextEffectTask or the first TextEffectTask in queue was completed.
     */
    public boolean completeTask(TextEffectTask.TextEffectTaskListener listener, boolean lastPerTextTask) {
        // The per-text task wins over the queue; once it has the listener it is dropped, so the
        // next startTask begins a fresh one.
        if (currentTask != null && currentTask.getState() != 2) {
            currentTask.startWithListener(listener);
            currentTask = null;
            return true;
        } else {
            if (taskQueue.isEmpty()) {
                return false;
            }
            TextEffectTask task = taskQueue.peekFirst();
            // Clearing empties the queue but task still holds the old head, so a running head
            // still gets the listener below and remove is then a no-op.
            if (lastPerTextTask) {
                taskQueue.clear();
            }
            if (task.getState() == 1) {
                task.attach(listener);
                taskQueue.remove(task);
                return true;
            }
            // A head that is new or done gets no listener and stays queued unless the queue was
            // just cleared.
            return false;
        }
    }

    public boolean hasTasks() {
        // Counts only the queue, so a per-text task on its own reports false.
        return taskQueue != null && !taskQueue.isEmpty();
    }

    public void drawQueue(Canvas canvas) {
        if (currentTask != null && currentTask.getState() == 0) {
            currentTask.startTask();
        } else if (!taskQueue.isEmpty()) {
            // Stops at the first new or running task and polls finished ones ahead of it. Example:
            // heads in states 3, 2, 0 drop two tasks and apply the third.
            while (!taskQueue.isEmpty()) {
                TextEffectTask task = taskQueue.peekFirst();
                switch (task.getState()) {
                    case 0:
                        VLogUtils.i("VLuminTextView", "New Task");
                        task.apply();
                        return;
                    case 1:
                        VLogUtils.i("VLuminTextView", "Task running");
                        return;
                    case 2:
                    case 3:
                        VLogUtils.i("VLuminTextView", "Task done");
                    // Falls through, so both done states and any unlisted state remove the head.
                    default:
                        taskQueue.pollFirst();
                }
            }
        }
    }

    public void updateProgress(int progress) {
        // Progress is ignored unless the per-text task is running.
        if (currentTask != null && currentTask.getState() == 1) {
            currentTask.setProgressIndex(progress);
        }
    }

}
