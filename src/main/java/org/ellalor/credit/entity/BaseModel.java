/*
 * Abstract root for the credit models that gives each one an integer id.
 */
package org.ellalor.credit.entity;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public abstract class BaseModel {
    public int id;
}
