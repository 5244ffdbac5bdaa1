package com.quadafen.android.services;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.quadafen.android.tasks.DFXPTask;

import java.net.URI;

/**
 * This class is used to retrieve a TTML document by starting a new
 * {@link DFXPTask}.
 * 
 */
@Emits(events = {})
@ListensFor(events = {})
public class DFXPService extends AbstractComponent {

	public DFXPService(EventEmitter eventEmitter) {
		// Java requires super() to come first, so the null check can only follow it.
		super(eventEmitter, DFXPService.class);
		if (eventEmitter == null)
			throw new IllegalArgumentException("must provide an EventEmitter");
	}

	/**
	 * Load the {@link URI} for a {@link TTMLDocument} using a {@link DFXPTask}
	 * that reports through the event emitter.
	 * 
	 * @see {@link DFXPTask}
	 * 
	 * @param dfxpURI
	 *            A valid URI to a TTML document
	 * 
	 * @throws IllegalArgumentException
	 *             if the provided URI to the document is null
	 */
	public void loadDFXP(URI dfxpURI) {
		if (dfxpURI == null)
			throw new IllegalArgumentException("must provide a valid URI");

		if (dfxpURI != null) {
			// Each call starts a new task. The document is reported through the emitter, not
			// returned.
			DFXPTask task = new DFXPTask(this.eventEmitter);
			task.execute(new URI[] { dfxpURI });
		}
	}
}
