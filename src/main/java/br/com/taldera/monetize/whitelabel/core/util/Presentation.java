/*
 * Callback contract with a single onPause method.
 */
package br.com.taldera.monetize.whitelabel.core.util;

public interface Presentation {
	
	public void onPause();

}
