/*
 * Plain bean with a getter and setter for each of nine int fields and three String fields; the
 * ints start at 0 and the strings at null.
 */
package com.pelvano.screenshot.model;

/**
 * One item the image composer draws: a colour block, a text or a picture.
 */
public class ContentVo {
	private int contentType, x, y, w, h, arcW, arcH, fontSize, fontStyle;
	/**
	 * The colour is kept as text, not as a parsed value.
	 */
	private String color, content, fontName;

	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public int getW() { return w; }
	public void setW(int w) { this.w = w; }
	public int getH() { return h; }
	public void setH(int h) { this.h = h; }
	public int getArcW() { return arcW; }
	public void setArcW(int arcW) { this.arcW = arcW; }
	public int getArcH() { return arcH; }
	public void setArcH(int arcH) { this.arcH = arcH; }
	public int getFontSize() { return fontSize; }
	public void setFontSize(int fontSize) { this.fontSize = fontSize; }
	public int getFontStyle() { return fontStyle; }
	public void setFontStyle(int fontStyle) { this.fontStyle = fontStyle; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getFontName() { return fontName; }
	public void setFontName(String fontName) { this.fontName = fontName; }
}
