// Stand-in for the Flutter engine's activity, which no registry serves: it owns the messenger that
// the UI talks through and hands it to configureMessenger when the activity is created.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    public final BinaryMessenger messenger = new BinaryMessenger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureMessenger(messenger);
    }

    /** Registers the channels that the UI calls. */
    public void configureMessenger(BinaryMessenger messenger) {
    }
}
