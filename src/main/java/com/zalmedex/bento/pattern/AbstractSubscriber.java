/*
 * Records the listeners this subscriber has attached to events, together with a free-form string
 * key. registerListener adds the listener to the event and appends the listener and the event to
 * two parallel lists, so entries at the same index belong together.
 */
package com.zalmedex.bento.pattern;

import com.zalmedex.bento.interfaces.IEvent;
import com.zalmedex.bento.interfaces.IListener;

import java.util.ArrayList;

/**
 * Abstract implementation of the Subscriber pattern
 * 
 */
public abstract class AbstractSubscriber
{
    /**
     * IListeners that are currently registered
     */
    protected ArrayList<IListener> listeners = new ArrayList<IListener>();
    /**
     * The entry at index i is the event that the listener at index i was added to.
     */
    protected ArrayList<IEvent> events = new ArrayList<IEvent>();
    private String key;
    
    /**
     * Register an IListener to an Event, once per listener
     * 
     * @param event
     *            Event to register the Listener to
     * @param listener
     *            IListener that will respond to the Event
     */
    public void registerListener(IEvent event, IListener listener)
    {
        // Uses equals on the listener list, so a listener already registered is ignored, even when
        // it is offered for a different event.
        if (listeners.contains(listener) == false)
        {
        	event.addListener(listener);
            listeners.add(listener);
            events.add(event);
        }
    }
    
    public void setKey(String key) {
    	this.key = key;
    }
    
    public String getKey() {
    	return key;
    }
}
