/*
 * Keeps a list of subscribers, at most one per concrete class, and calls their onRegister and
 * onRemove hooks as they are added and dropped.
 */
package com.zalmedex.bento.pattern;

import com.zalmedex.bento.interfaces.ISubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the registered subscribers, at most one of each class.
 */
public abstract class AbstractPublisher {

    private final List<ISubscriber> subscribers = new ArrayList<ISubscriber>();

    /**
     * A subscriber replaces any registered one of its class, so a repeated configuration does not
     * deliver each event twice.
     */
    public void registerSubscriber(ISubscriber subscriber) {
        // The match is on the exact class, so a subclass and its parent can both stay registered.
        // The old subscriber's onRemove runs before the new one is added and gets onRegister.
        removeSubscriberByClass(subscriber.getClass());
        subscribers.add(subscriber);
        subscriber.onRegister();
    }

    public void removeSubscriberByClass(Class<?> subscriberClass) {
        // Removing through the iterator avoids the ConcurrentModificationException that a list
        // remove inside this loop would raise.
        Iterator<ISubscriber> it = subscribers.iterator();
        while (it.hasNext()) {
            ISubscriber subscriber = it.next();
            if (subscriber.getClass() == subscriberClass) {
                subscriber.onRemove();
                it.remove();
            }
        }
    }
}
