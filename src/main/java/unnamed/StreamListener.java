package unnamed;

public interface StreamListener {
    void success(Object event);
}
