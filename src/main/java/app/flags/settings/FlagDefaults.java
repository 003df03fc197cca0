/*
 * Exposes one integer default, fixed at zero when the class loads.
 */
package app.flags.settings;

import app.base.Settings;

public class FlagDefaults extends Settings {

    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

}
