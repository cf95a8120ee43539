package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UMeng analytics SDK (com.umeng.umsdk, not served here, and its service is out
 * of reach): keeps the reported events in memory instead of sending them.
 */
public final class MobclickAgent {
    public static final class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private MobclickAgent() {
    }

    public static void init(Context context) {
        started = true;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        if (started) events.add(new Event(eventId, new HashMap<>(attributes)));
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
