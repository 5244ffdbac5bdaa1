/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

/** Base of a component: holds its own registering emitter. */
public abstract class AbstractComponent implements Component {

    protected EventEmitter eventEmitter;

    public AbstractComponent(EventEmitter emitter, Class<? extends Component> component) {
        eventEmitter = RegisteringEventEmitter.build(emitter, component);
    }

    protected void addListener(String type, EventListener listener) {
        eventEmitter.on(type, listener);
    }
}
