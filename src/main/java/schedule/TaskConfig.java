/*
 * Settings for a task, built through the nested Builder, which copies its five fields into a new
 * TaskConfig on build. After that, only flags can change, through setFlags.
 */
package schedule;

public class TaskConfig
{
    private int priority;
    private long timeoutMs;
    private int retryCount;
    private String label;
    private int flags;

    public int getPriority() {
        return priority;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getLabel() {
        return label;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Collects values through chained setters, each returning the same builder. Fields left unset
     * keep the Java defaults of 0, 0L or null.
     */
    public static final class Builder
    {
        private int priority;
        private long timeoutMs;
        private int retryCount;
        private String label;
        private int flags;

        /**
         * Private, so a builder can be obtained only through newBuilder.
         */
        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Each call creates a new TaskConfig from the current values. One builder can therefore
         * produce several configs, and later setter calls do not affect configs already built.
         */
        public TaskConfig build() {
            TaskConfig taskConfig = new TaskConfig();
            taskConfig.timeoutMs = this.timeoutMs;
            taskConfig.label = this.label;
            taskConfig.retryCount = this.retryCount;
            taskConfig.priority = this.priority;
            taskConfig.flags = this.flags;
            return taskConfig;
        }

        public Builder setPriority(int val) {
            priority = val;
            return this;
        }

        public Builder setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setRetryCount(int val) {
            this.retryCount = val;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
