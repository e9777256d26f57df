/*
 * Integer interval test, inclusive by default, with an optional exclusive mode.
 */
package br.com.taldera.monetize.whitelabel.sdk.utils;

public class Range {

	private int minimum;
	private int maximum;
	
	public Range(int minimum, int maximum){
		this.minimum = minimum;
		this.maximum = maximum;
	}
	
	public boolean contains(int between){
		return between >= minimum && between <= maximum;
	}
	
	/**
	 * For 10..13, 10 passes when inclusive but fails when exclusive.
	 */
	public boolean contains(int between, boolean inclusive){
		return inclusive ?
			   between >= minimum && between <= maximum :
			   between > minimum  && between < maximum ;
	}
}
