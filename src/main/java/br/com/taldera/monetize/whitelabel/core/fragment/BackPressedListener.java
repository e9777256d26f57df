/*
 * Contract with a single no-argument method for handling a back-button press.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

public interface BackPressedListener {
	public void onBackPressed();
}
