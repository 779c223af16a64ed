/*
 * Holds one page host, one rule string and a block count for MarkedAdRuleDbHelper.
 */
package org.solrirel.litebrowser.adblock;

public class MarkedAdRuleItem {
	
	String pageHost;
	String ruleItem;
	int blockCount;
}
