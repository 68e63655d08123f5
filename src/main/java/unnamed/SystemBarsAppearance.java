/*
 * Static helpers over WindowInsetsController.setSystemBarsAppearance. The first two change only
 * the light status-bar or light navigation-bar bit, so passing 0 turns that bit off.
 * clearAppearance turns off every bit in the given mask.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
    public static void setLightStatusBarAppearance(WindowInsetsController controller, int appearance) {
      controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBarAppearance(
        WindowInsetsController controller, int appearance) {
      controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearAppearance(WindowInsetsController controller, int mask) {
      controller.setSystemBarsAppearance(0, mask);
    }
}
