// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics), which no
// registry serves. A tracker keeps the values set on it, adds them to every hit it is sent, keeps
// the hits in order (getHits) and logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean autoActivityTracking;
    private volatile boolean exceptionReporting;

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public synchronized String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged;
        synchronized (this) {
            merged = new HashMap<>(params);
            if (hit != null) {
                merged.putAll(hit);
            }
            hits.add(merged);
        }
        Log.d("GAv4", "hit " + merged);
    }

    /** Every hit sent so far, with the tracker's values merged in, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    boolean isAutoActivityTracking() {
        return autoActivityTracking;
    }

    /**
     * When enabled, an uncaught exception is first sent to this tracker as a fatal exception hit
     * and then handed to the handler that was installed before.
     */
    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
        if (enabled) {
            ExceptionReporter.install(this);
        }
    }

    private static final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
        private static ExceptionReporter installed;
        private final Thread.UncaughtExceptionHandler previous;
        private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

        private ExceptionReporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        static synchronized void install(Tracker tracker) {
            if (installed == null || Thread.getDefaultUncaughtExceptionHandler() != installed) {
                installed = new ExceptionReporter(Thread.getDefaultUncaughtExceptionHandler());
                Thread.setDefaultUncaughtExceptionHandler(installed);
            }
            if (!installed.trackers.contains(tracker)) {
                installed.trackers.add(tracker);
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            for (Tracker tracker : trackers) {
                if (tracker.exceptionReporting) {
                    Map<String, String> hit = new HashMap<>();
                    hit.put("&t", "exception");
                    hit.put("&exd", throwable.getClass().getSimpleName() + " (@" + thread.getName() + ")");
                    hit.put("&exf", "1");
                    tracker.send(hit);
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
