package com.jalnelix.android.messager.core;

import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.messager_annotation.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's event bus (not available here): one entry of a subscriber index, naming a
 * subscriber class and its subscriber methods (name, parameter types, topic, thread mode).
 * WDMessager hands it every registered object and it calls the matching methods.
 */
public class Subscriber {
    private final Class<?> subscriberClass;
    private final List<Entry> entries = new ArrayList<>();

    private Subscriber(Class<?> subscriberClass) {
        this.subscriberClass = subscriberClass;
    }

    public static Subscriber create(Class<?> subscriberClass) {
        return new Subscriber(subscriberClass);
    }

    public Subscriber setMethodSubscriber(String methodName, Class<?>[] parameterTypes, String topic, ThreadMode mode) {
        entries.add(new Entry(methodName, parameterTypes, topic, mode));
        return this;
    }

    /** Calls target's methods subscribed to topic, if target is of this subscriber's class. */
    public void deliver(final Object target, String topic, final WDMessage message) {
        if (!subscriberClass.isInstance(target)) {
            return;
        }
        for (Entry entry : entries) {
            if (!entry.topic.equals(topic)) {
                continue;
            }
            final Method method;
            try {
                method = subscriberClass.getDeclaredMethod(entry.methodName, entry.parameterTypes);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("subscriber index names a missing method: " + e.getMessage(), e);
            }
            method.setAccessible(true);
            if (entry.mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(method, target, message);
                    }
                });
            } else {
                invoke(method, target, message);
            }
        }
    }

    private static void invoke(Method method, Object target, WDMessage message) {
        try {
            method.invoke(target, message);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Entry {
        final String methodName;
        final Class<?>[] parameterTypes;
        final String topic;
        final ThreadMode mode;

        Entry(String methodName, Class<?>[] parameterTypes, String topic, ThreadMode mode) {
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
            this.topic = topic;
            this.mode = mode;
        }
    }
}
