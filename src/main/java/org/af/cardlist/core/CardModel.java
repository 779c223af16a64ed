/*
 * Base for list models; each names the renderer class that selects its view type.
 */
package org.af.cardlist.core;

import org.cardlist.widget.CardRenderer;

public abstract class CardModel
{
	public abstract Class<? extends CardRenderer> getHolderClass();
}
