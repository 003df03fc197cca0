package app.flags.settings;

import app.listener.Listener;

/**
 * Empty listener.
 */
public final class EmptyListener implements Listener {
}
