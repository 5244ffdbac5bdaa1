/*
 * Hooks AbstractPublisher calls when it registers or drops a subscriber.
 */
package com.zalmedex.bento.interfaces;

/**
 * A subscriber registers its listeners when the publisher takes it and removes them when it is
 * dropped.
 */
public interface ISubscriber {
    void onRegister();

    void onRemove();
}
