/*
 * Shared constant naming the home-page entry when asking for manually set hot words.
 */
package org.solrirel.litebrowser.search;

public class SearchConstant {
	
	public static final String ENTRY_HOMEPAGE = "homepage";
}
