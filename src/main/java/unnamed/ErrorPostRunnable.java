/*
 * Passes a stored error code, message and details to the result that the target holds in its
 * wrapped field, cast to MethodResultWrapper.
 */
package unnamed;

/**
 * Answers an error through the result that the target wraps.
 */
public final class ErrorPostRunnable implements Runnable {
    public final MethodResultWrapper target;
    public final String errorCode;
    public final String errorMessage;
    public final Object errorDetails;

    public ErrorPostRunnable(MethodResultWrapper target, String errorCode, String errorMessage, Object errorDetails) {
        this.target = target;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    @Override
    public final void run() {
        ((MethodResultWrapper) target.wrapped).error(errorCode, errorMessage, errorDetails);
    }
}
