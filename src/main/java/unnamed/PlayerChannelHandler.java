/*
 * Serves player method calls from the platform channel and answers key-event messages.
 * onMethodCall treats the held object as MainActivity. Depending on the method name, it checks the
 * arguments and hands a TorrentTask or ClearTask, along with the result, to submitTask. A missing
 * argument yields an error with code "argument", and an unknown name yields notImplemented.
 * onMessage instead treats the held object as a PlayerChannelHandler and forwards to it.
 * handleMessage reads the handled flag and passes it to the held object as an EventReplyCallback,
 * so the held object's type must fit the entry point used.
 */
package unnamed;

import android.util.Log;

import design.edzsoft.streamplayer.MainActivity;

import java.net.ServerSocket;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerChannelHandler implements MethodCallHandler, BasicMessageHandler {
    public final Object actualChannelHandler;

    public PlayerChannelHandler(Object obj) {
        this.actualChannelHandler = obj;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodResultWrapper result) {
        MainActivity activity = (MainActivity) this.actualChannelHandler;
        switch ((String) methodCall.method) {
            case "selectFile":
                {
                    // A missing index gives null and is rejected below; a non-Integer value fails
                    // the cast with ClassCastException.
                    Integer index = (Integer) methodCall.argument("index");
                    if (index == null) {
                        result.error("argument", "\u041d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d \u0444\u0430\u0439\u043b",
                                null);
                        return;
                    }
                    // The trailing integer picks the TorrentTask mode: 2 when a file is selected
                    // by index, 1 for a magnet link and 0 for a torrent file path.
                    activity.submitTask(result, new TorrentTask(activity, index, 2));
                    return;
                }
            case "addMagnet":
                {
                    String magnet = (String) methodCall.argument("magnet");
                    // Blank strings are rejected as well as null.
                    if (magnet != null && !StringExtensions.isBlank(magnet)) {
                        activity.submitTask(result, new TorrentTask(activity, magnet, 1));
                        return;
                    }
                    result.error("argument",
                            "\u041d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u0430 magnet-\u0441\u0441\u044b\u043b\u043a\u0430",
                            null);
                    return;
                }
            case "shutdown":
                // The caller is answered first. Then the running flag is cleared and the server
                // socket closed, with any failure on close ignored, before the remaining work is
                // queued on the executor.
                result.success(null);
                activity.running.set(false);
                try {
                    ServerSocket serverSocket = activity.serverSocket;
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (Throwable e) {}
                activity.executor.execute(new TaskRunnable(4, activity));
                return;
            case "clear":
                activity.submitTask(result, new ClearTask(activity, 2));
                return;
            case "setCacheLimitMiB":
                {
                    Integer value = (Integer) methodCall.argument("value");
                    Math.max(256, value != null ? value.intValue() : 1024);
                    result.success(null);
                    return;
                }
            case "initialize":
                // initialize and clear both use ClearTask, with mode 1 and mode 2 respectively.
                activity.submitTask(result, new ClearTask(activity, 1));
                return;
            case "addTorrentFile":
                {
                    String path = (String) methodCall.argument("path");
                    if (path != null && !StringExtensions.isBlank(path)) {
                        activity.submitTask(result, new TorrentTask(activity, path, 0));
                        return;
                    }
                    result.error("argument",
                            "\u041d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d torrent-\u0444\u0430\u0439\u043b", null);
                    return;
                }
            default:
                // Unmatched names leave the switch and fall through to notImplemented.
                break;
        }
        result.notImplemented();
    }

    @Override
    public final void onMessage(Object obj) {
        ((PlayerChannelHandler) this.actualChannelHandler).handleMessage(obj);
    }

    private void handleMessage(Object obj) {
        boolean handled = false;
        // A null message leaves handled false, and so does a JSON error, which is only logged; in
        // either case a reply is still sent.
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((EventReplyCallback) this.actualChannelHandler).reply(handled);
    }
}
