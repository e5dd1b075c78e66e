package ad.stats;

/**
 * Hooks of a worker group: its start, each finished task by name, and its finish.
 */
public interface LogSink {
    void onTaskFinished(String taskName);
    void onGroupFinish();
    void onGroupStart();
}
