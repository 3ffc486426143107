package app.task;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;

/**
 * Holds the task request a caller builds up for the AI agent between calls.
 */
public interface TaskRequestHolder {
    TaskRequest getTaskRequest();

    void setTaskRequest(TaskRequest taskRequest);
}
