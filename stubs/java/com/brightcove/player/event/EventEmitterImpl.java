/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches each event to the "*" listeners, then to its type's listeners in the order they were
 * added, then to the @Default ones unless prevented; stopPropagation ends the first two rounds.
 * Events emitted off the main thread are delivered on the main looper.
 */
public class EventEmitterImpl implements EventEmitter {

    private static final class Entry {
        final EventListener listener;
        final boolean once;
        final boolean isDefault;

        Entry(EventListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
            boolean annotated = false;
            try {
                annotated = listener.getClass().getMethod("processEvent", Event.class).isAnnotationPresent(Default.class);
            } catch (NoSuchMethodException e) {
                // every listener has processEvent
            }
            this.isDefault = annotated;
        }
    }

    private final Map<String, LinkedHashMap<Integer, Entry>> listeners = new HashMap<String, LinkedHashMap<Integer, Entry>>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextToken = 1;

    @Override
    public int on(String type, EventListener listener) {
        return add(type, listener, false);
    }

    @Override
    public int once(String type, EventListener listener) {
        return add(type, listener, true);
    }

    private synchronized int add(String type, EventListener listener, boolean once) {
        LinkedHashMap<Integer, Entry> forType = listeners.get(type);
        if (forType == null) {
            forType = new LinkedHashMap<Integer, Entry>();
            listeners.put(type, forType);
        }
        int token = nextToken++;
        forType.put(token, new Entry(listener, once));
        return token;
    }

    @Override
    public synchronized void off(String type, int token) {
        LinkedHashMap<Integer, Entry> forType = listeners.get(type);
        if (forType != null) {
            forType.remove(token);
        }
    }

    @Override
    public synchronized void off() {
        listeners.clear();
    }

    @Override
    public void emit(String type) {
        emit(type, null);
    }

    @Override
    public void emit(final String type, final Map<String, Object> properties) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    emit(type, properties);
                }
            });
            return;
        }
        Event event = new Event(type, properties);
        List<Entry> defaults = new ArrayList<Entry>();
        for (Entry entry : take("*", event)) {
            deliver(entry, event, defaults);
        }
        for (Entry entry : take(type, event)) {
            deliver(entry, event, defaults);
        }
        if (!event.isDefaultPrevented()) {
            for (Entry entry : defaults) {
                entry.listener.processEvent(event);
            }
        }
    }

    private void deliver(Entry entry, Event event, List<Entry> defaults) {
        if (entry.isDefault) {
            defaults.add(entry);
        } else if (!event.isPropagationStopped()) {
            entry.listener.processEvent(event);
        }
    }

    /** The listeners of this moment; once-listeners are removed as they are taken. */
    private synchronized List<Entry> take(String type, Event event) {
        List<Entry> out = new ArrayList<Entry>();
        LinkedHashMap<Integer, Entry> forType = listeners.get(type);
        if (forType != null) {
            for (Map.Entry<Integer, Entry> e : new ArrayList<Map.Entry<Integer, Entry>>(forType.entrySet())) {
                out.add(e.getValue());
                if (e.getValue().once) {
                    forType.remove(e.getKey());
                }
            }
        }
        return out;
    }
}
