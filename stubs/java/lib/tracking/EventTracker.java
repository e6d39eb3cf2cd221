package lib.tracking;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the attribution SDK's tracker, with the members qk.ad.sdk calls. It keeps the dev
 * key, the ids and every event it is given, in order, so that a test or the start can read them.
 * Events are kept only after init and start, as the SDK sends nothing before.
 */
public enum EventTracker {
    INSTANCE;

    /** One tracked event: its name and values, with the customer id set at that time. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values;
            this.customerUserId = customerUserId;
        }
    }

    public String devKey;
    public boolean started;
    public String customerUserId;
    public String androidId;
    public boolean collectAndroidId = true;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public void init(Application application, String devKey) {
        this.devKey = devKey;
    }

    public void start(Context context) {
        started = devKey != null;
    }

    public void trackEvent(Context context, String name, Map values) {
        if (started) {
            events.add(new Event(name, new HashMap<String, Object>(values), customerUserId));
        }
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setAndroidId(String id) {
        androidId = id;
    }

    public void setCollectAndroidId(boolean collect) {
        collectAndroidId = collect;
    }
}
