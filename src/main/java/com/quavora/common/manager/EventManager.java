package com.quavora.common.manager;

import de.greenrobot.event.EventBus;

/**
 * Holds the one event bus of the process. Subscribers declare public onEvent(Type) methods and
 * are told events apart by class.
 */
public class EventManager {

    private static volatile EventManager sInstance;
    private EventBus mEventBus = EventBus.getDefault();

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager();
                }
            }
        }
        return sInstance;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /** Delivered on the posting thread to every registered onEvent for the event's class. */
    public void post(Object event) {
        mEventBus.post(event);
    }
}
