/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps an emitter for one component: it emits and listens through the wrapped emitter, and its
 * off() removes only the listeners added through it. The component's @Emits and @ListensFor are
 * documentation here, not checked.
 */
public class RegisteringEventEmitter implements EventEmitter {

    private final EventEmitter emitter;
    private final List<Object[]> added = new ArrayList<Object[]>();

    private RegisteringEventEmitter(EventEmitter emitter) {
        this.emitter = emitter;
    }

    public static RegisteringEventEmitter build(EventEmitter emitter, Class<?> component) {
        return new RegisteringEventEmitter(emitter);
    }

    @Override
    public int on(String type, EventListener listener) {
        int token = emitter.on(type, listener);
        added.add(new Object[] {type, token});
        return token;
    }

    @Override
    public int once(String type, EventListener listener) {
        int token = emitter.once(type, listener);
        added.add(new Object[] {type, token});
        return token;
    }

    @Override
    public void off(String type, int token) {
        emitter.off(type, token);
    }

    @Override
    public void off() {
        for (Object[] entry : added) {
            emitter.off((String) entry[0], (Integer) entry[1]);
        }
        added.clear();
    }

    @Override
    public void emit(String type) {
        emitter.emit(type);
    }

    @Override
    public void emit(String type, Map<String, Object> properties) {
        emitter.emit(type, properties);
    }
}
