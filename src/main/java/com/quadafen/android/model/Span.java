package com.quadafen.android.model;

/**
 * 
 * @see StyledElement
 * 
 */
public class Span extends StyledElement {

	private static final long serialVersionUID = -2157778093718828108L;
	private String text;

	public Span() {

	}

	/**
	 * Copies only the style attributes of the given element, so text stays null until set. A null
	 * element is rejected with IllegalArgumentException.
	 */
	public Span(StyledElement styledElement) {
		if (styledElement == null)
			throw new IllegalArgumentException("must provide a StyledElement");
		this.styleName = styledElement.getStyleName();
		this.color = styledElement.getColor();
		this.backgroundColor = styledElement.getBackgroundColor();
		this.fontSize = styledElement.getFontSize();
		this.fontStyle = styledElement.getFontStyle();
	}

	public Span(String text) {
		super();
		this.text = text;
	}

	/**
	 * Gets the text displayed by this span
	 * 
	 * @return The text displayed by this span
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Sets the text displayed by this span
	 * 
	 * @param text
	 *            the text
	 */
	/* package */void setText(String text) {
		// Package-private, so only classes in this package can change the text after construction.
		this.text = text;
	}
}
