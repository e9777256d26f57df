/*
 * Presentation implementation whose onPause only prints a fixed line to standard output.
 */
package br.com.taldera.monetize.whitelabel.core.util;

public class FirstRunPresentation implements Presentation {
	
	@Override
	public void onPause(){
		System.out.println("nothing");
	}

}
