package com.jalnelix.android.messager;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's event bus (not available here). Each module keeps a subscriber index class
 * with a static {@code List get(String topic)} of {@link Subscriber}s (e.g. MessagerBundleSubscriberCenter);
 * the app registers it once with {@link #registerSubscriberCenter(Class)}. register(obj) adds obj to the
 * receivers (held weakly: the callers never unregister), post(topic, value) asks every index for the topic's
 * subscribers and calls the listed methods of each registered object of their class with a WDMessage.
 */
public class WDMessager {
    private static final WDMessager INSTANCE = new WDMessager();
    private static final List<Method> CENTERS = new CopyOnWriteArrayList<>();

    private final Map<Object, Boolean> receivers = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    /** Registers a module's subscriber index: a class with a static {@code List get(String topic)}. */
    public static void registerSubscriberCenter(Class<?> center) {
        try {
            Method get = center.getMethod("get", String.class);
            if (!CENTERS.contains(get)) {
                CENTERS.add(get);
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(center + " has no static get(String)", e);
        }
    }

    public void register(Object receiver) {
        receivers.put(receiver, Boolean.TRUE);
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(String topic) {
        post(topic, null);
    }

    public void post(String topic, Object value) {
        WDMessage message = new WDMessage(value);
        List<Object> targets;
        synchronized (receivers) {
            targets = new ArrayList<>(receivers.keySet());
        }
        for (Method center : CENTERS) {
            List<?> subscribers;
            try {
                subscribers = (List<?>) center.invoke(null, topic);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (subscribers == null) {
                continue;
            }
            for (Object subscriber : new ArrayList<>(subscribers)) {
                for (Object target : targets) {
                    if (receivers.containsKey(target)) {
                        ((Subscriber) subscriber).deliver(target, topic, message);
                    }
                }
            }
        }
    }
}
