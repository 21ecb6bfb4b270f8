/*
 * Holds the formatting state of one character: the character, its index, a flag byte, bold and
 * italic switches, six font-slot ints and a nested CharacterProperties object. clone builds a new
 * instance and fills in every field.
 */
package com.lanrobex.chart;

public final class CharacterProperties2 implements Cloneable
{
	public char character;
	public int index;
	public byte flags;
	public boolean bold;
	public boolean italic;
	int hint;
	int ascii;
	int eastAsia;
	int hAnsi;
	int complex;
	int symbol;
	public CharacterProperties properties;

	/**
	 * Starts with index -1, every font slot at 128, and its own CharacterProperties instance.
	 */
	public CharacterProperties2()
	{
		this.index = -1;
		this.flags = 0;
		this.hint = 128;
		this.ascii = 128;
		this.eastAsia = 128;
		this.hAnsi = 128;
		this.complex = 128;
		this.symbol = 128;
		this.properties = new CharacterProperties();
	}

	@Override
	public final Object clone()
	{
		CharacterProperties2 o = new CharacterProperties2();
		// Replaces the instance made by the constructor with the result of this.properties.copy().
		o.properties = (CharacterProperties) this.properties.copy();
		o.index = this.index;
		o.flags = this.flags;
		o.character = this.character;
		o.bold = this.bold;
		o.italic = this.italic;
		o.hint = this.hint;
		o.ascii = this.ascii;
		o.eastAsia = this.eastAsia;
		o.hAnsi = this.hAnsi;
		o.complex = this.complex;
		o.symbol = this.symbol;
		return o;
	}

}
