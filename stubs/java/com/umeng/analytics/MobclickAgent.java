package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UMeng analytics SDK (com.umeng.umsdk, not served here, and its service is out
 * of reach): keeps the reported events in memory instead of sending them.
 */
public final class MobclickAgent {
    public static final class Event {
        public final String id;

        Event(String id) {
            this.id = id;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static boolean started;

    private MobclickAgent() {
    }

    public static void init(Context context) {
        started = true;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        // Keeps only the event id in memory and ignores the attributes; UMeng's SDK sends events
        // instead.
        if (started) events.add(new Event(eventId));
    }

    public static List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
