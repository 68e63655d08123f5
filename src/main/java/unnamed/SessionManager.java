package unnamed;

import com.frostwire.jlibtorrent.swig.alert;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.session_handle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Owns the torrent session; a daemon thread hands the session's alerts to the listeners until stop,
 * then deletes the session.
 */
public final class SessionManager {
    public static final InternalLogger log = new InternalLogger(SessionManager.class);

    public final ReentrantLock lock = new ReentrantLock();
    public final List<MetadataListener> listeners = new CopyOnWriteArrayList<>();
    public volatile session_handle session;

    public final void start() {
        session_handle started = new session_handle(libtorrent_jni.new_session());
        session = started;
        Thread alerts = new Thread(() -> {
            try {
                while (session == started) {
                    long next = libtorrent_jni.session_handle_wait_for_alert(started.swigCPtr, started, 500L);
                    if (next == 0L) continue;
                    TorrentAlert event = new TorrentAlertEvent(new alert(next));
                    for (MetadataListener listener : listeners) listener.alert(event);
                }
            } catch (InterruptedException e) {
                log.debug("Alert thread stopped");
            } finally {
                libtorrent_jni.delete_session(started.swigCPtr);
            }
        }, "SessionManager-alerts");
        alerts.setDaemon(true);
        alerts.start();
    }

    public final void stop() {
        session = null;
    }

    public final void toggleListener(boolean add, MetadataListener listener) {
        if (add) listeners.add(listener);
        else listeners.remove(listener);
    }
}
