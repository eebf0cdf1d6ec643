package com.quavora.common.manager;

/**
 * Base of the events posted through EventManager, with an optional payload.
 */
public class BaseEvent<T> {

    private T data;

    /** Returns this event, so it can be posted in the same expression. */
    public BaseEvent<T> setData(T data) {
        this.data = data;
        return this;
    }

    public T getData() {
        return data;
    }
}
