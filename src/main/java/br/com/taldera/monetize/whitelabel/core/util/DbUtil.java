/*
 * Empty class with no fields or methods.
 */
package br.com.taldera.monetize.whitelabel.core.util;

public class DbUtil {

}
