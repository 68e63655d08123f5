/*
 * Runs one of three session chores, chosen by kind, and returns either a File or
 * UnitValue.INSTANCE. Kind 0 names the cache folder without creating it, and kind 1 also creates
 * the torrent folder.
 */
package unnamed;

import design.edzsoft.streamplayer.MainActivity;

import java.io.File;

/**
 * kind 0 gives the torrent cache folder under the cache dir, 1 initializes the session, 2 clears it.
 */
public final class ClearTask implements TaskBody {
    public final MainActivity activity;
    public final int kind;

    public ClearTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return new File(activity.getCacheDir(), "torrents");
            case 1:
                // The return value is discarded; the call is made only for its effect on the
                // activity.
                activity.getSessionManager();
                activity.getTorrentDir().mkdirs();
                return UnitValue.INSTANCE;
            // Every kind other than 0 or 1 resets the session.
            default:
                activity.resetSession();
                return UnitValue.INSTANCE;
        }
    }
}
