/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core.beans;

/** Where a seal stands on the page, and its text. */
public class KgSignatureInfo {
	private String elemId;
	private int left;
	private int top;
	private KgTextInfoEx textinfo;

	public String getElemId() {
		return elemId;
	}

	public void setElemId(String elemId) {
		this.elemId = elemId;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public KgTextInfoEx getTextinfo() {
		return textinfo;
	}

	public void setTextinfo(KgTextInfoEx textinfo) {
		this.textinfo = textinfo;
	}
}
