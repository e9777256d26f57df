/*
 * Enumerates three environments: TEST, HOMOLOG and PRODUCTION.
 */
package br.com.taldera.monetize.whitelabel.core.util;

public enum Environment {

	TEST,
	HOMOLOG,
	PRODUCTION;

}
