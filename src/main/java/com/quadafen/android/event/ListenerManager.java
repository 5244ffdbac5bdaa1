/*
 * Wraps an EventEmitter so that every listener attached through it can later be detached by event
 * type. addEventListener registers the listener with the emitter and files the token the emitter
 * returns under that type. removeEventListeners hands each stored token for a type back to the
 * emitter's off and empties the list. removeAllListeners does this for every type seen so far.
 * Listeners attached straight to the emitter are not tracked here.
 */
package com.quadafen.android.event;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListenerManager {
    
    protected EventEmitter eventEmitter;
    /**
     * One token list per event type. It is made on first use and stays in the map, empty, after
     * removal.
     */
    protected Map<String, List<Integer>> listenerTokens = new HashMap<String, List<Integer>>();
    
    public ListenerManager(final EventEmitter eventEmitter) {
        if (eventEmitter == null) {
            throw new IllegalArgumentException("must provide an EventEmitter");
        }
        
        this.eventEmitter = eventEmitter;
    }
    
    public int addEventListener(final String eventType, final EventListener listener) {
        List<Integer> tokensForType = listenerTokens.get(eventType);
        
        if (tokensForType == null) {
            tokensForType = new ArrayList<Integer>();
            listenerTokens.put(eventType, tokensForType);
        }
        
        // The token from on is the only handle that off later accepts, so it is stored before
        // being returned.
        final int token = eventEmitter.on(eventType, listener);
        tokensForType.add(token);
        
        return token;
    }
    
    public void removeEventListeners(final String eventType) {
        final List<Integer> tokensForType = listenerTokens.get(eventType);
        
        if (tokensForType != null) {
            if (tokensForType.size() > 0) {
                final Iterator<Integer> i = tokensForType.iterator();
                
                while (i.hasNext()) {
                    Integer token = i.next();
                    eventEmitter.off(eventType, token);
                    // Removing through the iterator empties the list as it goes, so a second call
                    // for the same type does nothing.
                    i.remove();
                }
            }
        }
    }
    
    public void removeAllListeners() {
        // removeEventListeners empties lists but never removes map keys, so this key set is not
        // changed while it is looped over.
        for (String eventType : listenerTokens.keySet()) {
            removeEventListeners(eventType);
        }
    }
}
