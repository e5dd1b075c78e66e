package ad.stats;

/**
 * Line-based log output, with separate flush and close steps.
 */
public interface LogSink {
    void log(String logLine);
    void flush();
    void close();
}
