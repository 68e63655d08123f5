package design.edzsoft.streamplayer;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BoolValue;
import unnamed.BoolWrapper;
import unnamed.ExtCodec;

@RunWith(RobolectricTestRunner.class)
public class WakelockTest {
    private static final String API = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void toggleKeepsTheScreenOnAndIsEnabledSaysSo() throws Exception {
        Harness h = new Harness(folder.getRoot());
        for (boolean on : new boolean[]{true, false}) {
            List<?> reply = (List<?>) h.send(API + "toggle", new ExtCodec(2), Collections.singletonList(new BoolValue(on)));
            assertEquals(Collections.singletonList(null), reply);
            List<?> enabled = (List<?>) h.send(API + "isEnabled", new ExtCodec(2), Collections.emptyList());
            assertEquals(on, ((BoolWrapper) enabled.get(0)).value);
        }
    }
}
