/*
 * Package-private class with no fields or methods.
 */
package org.ellalor.credit.model;

class ReservedHolder {

}
