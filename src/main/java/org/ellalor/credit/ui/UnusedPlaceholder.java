/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.ellalor.credit.ui;

class UnusedPlaceholder {
}
