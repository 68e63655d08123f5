/*
 * Delivers method-call outcomes in one of three ways, chosen by kind. Kind 0 encodes the success
 * or error with the codec reached through the call's arguments and replies over a BinaryReply.
 * Kind 1 posts each outcome to a main-Looper Handler as a runnable that holds this object. Any
 * other kind logs errors under RestorationChannel and, on success, stores the wrapped bytes in a
 * RestorationDataHolder.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MethodResultWrapper {
    public final int kind;
    public final Object target;
    public final Object wrapped;

    /**
     * Builds kind 1, so a result can be reported from any thread and is delivered through the main
     * Looper's Handler.
     */
    public MethodResultWrapper(MethodResultWrapper methodResultWrapper) {
        this.kind = 1;
        this.wrapped = methodResultWrapper;
        this.target = new Handler(Looper.getMainLooper());
    }

    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        switch (kind) {
            case 0:
                ((BinaryReply) wrapped).reply(((ChannelHolder) ((MethodCall) target).arguments).codec.encodeError(errorCode, errorMessage, errorDetails));
                return;
            case 1:
                {
                    ((Handler) target).post(new ErrorPostRunnable(this, errorCode, errorMessage, errorDetails));
                    return;
                }
            default:
                {
                    Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                    return;
                }
        }
    }

    public final void notImplemented() {
        switch (kind) {
            case 0:
                ((BinaryReply) wrapped).reply(null);
                return;
            case 1:
                {
                    ((Handler) target).post(new TaskRunnable(5, this));
                    return;
                }
            // Other kinds ignore notImplemented.
            default:
                return;
        }
    }

    public final void success(Object result) {
        switch (kind) {
            case 0:
                ((BinaryReply) wrapped).reply(((ChannelHolder) ((MethodCall) target).arguments).codec.encodeSuccess(result));
                return;
            case 1:
                {
                    ((Handler) target).post(new ValueTaskRunnable(5, this, result));
                    return;
                }
            default:
                ((RestorationDataHolder) target).data = (byte[]) wrapped;
                return;
        }
    }

    /**
     * target and wrapped must have the types that the chosen kind casts them to, or the first call
     * throws ClassCastException.
     */
    public MethodResultWrapper(int kind, Object target, Object wrapped) {
        this.kind = kind;
        this.target = target;
        this.wrapped = wrapped;
    }
}
