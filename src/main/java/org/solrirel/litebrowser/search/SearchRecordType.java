/*
 * Stored by ordinal (0 and 1), so reordering the constants would change the meaning of saved rows.
 */
package org.solrirel.litebrowser.search;

public enum SearchRecordType {
	SearchRecordType_CommonString,
	SearchRecordType_Url, 
}
