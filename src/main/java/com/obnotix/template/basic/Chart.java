/*
 * Plain mutable holder for a chart's size and its table of strings; setData keeps the caller's
 * array itself, so later changes to that array show through getData.
 */
package com.obnotix.template.basic;

/**
 * @description 图表：大小与数据。数据第一行为X轴标签，其余各行第一格为数据系列名
 */
public class Chart {
	private int width;
	private int height;
	private String[][] data;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String[][] getData() {
		return data;
	}

	public void setData(String[][] data) {
		this.data = data;
	}
}
