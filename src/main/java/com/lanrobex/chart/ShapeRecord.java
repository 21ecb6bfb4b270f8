/*
 * Holds a PptShape together with its ShapeFormat and index for an extractor item; only the shape
 * can be read back.
 */
package com.lanrobex.chart;

public final class ShapeRecord extends ExtractorItem<PptShape>{
	private PptShape item;
	private ShapeFormat format;
	private int index;

	public ShapeRecord(ExtractorItemContext context){
		super(context);
	}

	public PptShape getItem(){
		return item;
	}

	public void setItem(PptShape value){
		item = value;
	}

	public void setFormat(ShapeFormat value){
		format = value;
	}

	public void setIndex(int index){
		this.index = index;
	}
}
