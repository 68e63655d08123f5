package unnamed;

/**
 * The stream handler of an event channel: listen hands it a listener, cancel drops it.
 */
public interface EventSink {
    void setListener(StreamListener listener);

    void onCancel();
}
