/*
 * Caption is a Block whose content is a list of lines, and each line is a list of Span runs.
 */
package com.quadafen.android.model;

import java.util.List;

public class Caption extends Block {

	/**
	 * required because this class implements Serializable
	 */
	private static final long serialVersionUID = -2622958772813607949L;

	private List<List<Span>> lines;

	Caption() {
		// empty default constructor
	}

	/**
	 * Sets the inherited times directly and leaves the region null. The lines list is stored as
	 * given, not copied.
	 */
	public Caption(int beginTime, int endTime, List<List<Span>> lines) {
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.lines = lines;
	}

	public List<List<Span>> getLines() {
		return lines;
	}
	void setLines(List<List<Span>> lines) {
		this.lines = lines;
	}

}
