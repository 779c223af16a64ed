/*
 * Declares a package-private class with no members or behavior at all.
 */
package org.ellalor.credit.widget;

class EmptyWidget {
}
