package br.com.taldera.monetize.whitelabel.launcher.timboaforma;

/**
 * The constant must equal the core's reported version name exactly, or the launcher stops at an
 * error dialog.
 */
public class Version {

	/**
	 * The core version this app expects.
	 */
	public static final String CORE_VERSION_NAME = "2.7.8";

}
