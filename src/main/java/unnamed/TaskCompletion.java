package unnamed;

public interface TaskCompletion {
    void complete(Object value);
}
