package app.listener;

/**
 * Marker type for listeners; EmptyListener implements it.
 */
public interface Listener {
}
