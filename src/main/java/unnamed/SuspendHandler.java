package unnamed;

public interface SuspendHandler {
    Object handle(Object value, Continuation continuation);
}
