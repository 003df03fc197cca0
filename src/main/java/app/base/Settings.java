package app.base;

/**
 * Base of the settings classes; FlagDefaults extends it.
 */
public class Settings {
}
