/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: only what the app calls.
 * A posted event reaches, on the main thread, every @Subscriber method of every registered object whose
 * parameter type accepts it.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new ArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Unlike AndroidEventBus, whose post can also take a tag and whose subscribers may name
     * another thread mode, this stub matches by parameter type alone and always delivers on the
     * main thread.
     */
    public void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<Object>(subscribers);
        }
        for (Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] params = m.getParameterTypes();
                    if (m.isAnnotationPresent(Subscriber.class) && params.length == 1 && params[0].isInstance(event)) {
                        try {
                            m.setAccessible(true);
                            m.invoke(target, event);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }
}
