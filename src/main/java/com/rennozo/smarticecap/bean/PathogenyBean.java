/*
 * Pairs a pathogeny name with its count, filled from the "Pathogeny" and "RCount" keys by the
 * analysis parser.
 */
package com.rennozo.smarticecap.bean;

public class PathogenyBean{
	String pathpgeny;
	int count;

	public String getPathpgeny() {
		return pathpgeny;
	}

	public void setPathpgeny(String pathpgeny) {
		this.pathpgeny = pathpgeny;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
