/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core.beans;

import com.kg.services.base.beans.enums.TextInfoPosType;

/** The text drawn with a seal; timeFormat 0 yyyy-MM-dd, 1 yyyy-MM-dd HH:mm:ss, 2 yyyy年MM月dd日. */
public class KgTextInfoEx {
	private String signText;
	private String fontName;
	private int fontSize;
	private int fontColor;
	private int fontStyle;
	private TextInfoPosType posType;
	private boolean showTime;
	private int timeFormat;

	@SuppressWarnings("unused")
	private KgTextInfoEx() {
	}

	public KgTextInfoEx(String signText) {
		this.signText = signText;
	}

	public String getSignText() {
		return signText;
	}

	public void setSignText(String signText) {
		this.signText = signText;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public TextInfoPosType getPosType() {
		return posType;
	}

	public void setPosType(TextInfoPosType posType) {
		this.posType = posType;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public int getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}
}
