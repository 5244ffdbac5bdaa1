package com.quadafen.android.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Represents the TTML document, which contains regions, styles, body, and
 * captions extracted from a TTML (DFXP) source document.
 */
public class TTMLDocument implements Serializable {

	private static final long serialVersionUID = -1687101117342758106L;

	/**
	 * Serializing the document succeeds only if the map and list passed in, and their elements,
	 * are serializable.
	 */
	private Map<String, Region> regions;
	private Map<String, Style> styles;
	private Block body;
	private List<Caption> captions;

	/**
	 * Creates a new TTML document from the accompanying collection of regions,
	 * styles, body, and captions
	 * 
	 * @param regions
	 *            the regions defined in the document
	 * @param styles
	 *            the styles defined in the document
	 * @param body
	 *            the body element
	 * @param captions
	 *            the collection of captions defined in the body
	 * 
	 * @throws IllegalArgumentException
	 *             if any of the arguments are null
	 */
	public TTMLDocument(Map<String, Region> regions, Map<String, Style> styles, Block body, List<Caption> captions) {
		// All four are required, but empty collections are accepted. The caller's map and list are
		// stored by reference, so later changes by the caller show up here.
		if (regions == null || styles == null || body == null || captions == null)
			throw new IllegalArgumentException(
					"must provide collections for regions, styles, body and captions");
		this.regions = regions;
		this.styles = styles;
		this.body = body;
		this.captions = captions;
	}

	/**
	 * Gets the regions defined in this document
	 * 
	 * @return The regions defined in this document
	 */
	public Map<String, Region> getRegions() {
		// Getters return the stored references, so changes made through them alter this document.
		return this.regions;
	}

	/**
	 * Gets the styles defined in this document
	 * 
	 * @return The styles defined in this document
	 */
	public Map<String, Style> getStyles() {
		return this.styles;
	}

	/**
	 * Gets the body of this document
	 * 
	 * @return The body of this document
	 */
	public Block getBody() {
		return this.body;
	}

	/**
	 * Gets the complete collection of captions defined in the body of this
	 * document
	 * 
	 * @return The complete collection of captions defined in the body of this
	 *         document
	 */
	public List<Caption> getCaptions() {
		return this.captions;
	}
}
