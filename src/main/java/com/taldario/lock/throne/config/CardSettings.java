/*
 * Holds the card configuration built from a Builder: the constructor copies the builder's cards,
 * lead and trail cards, event callback and stats provider into public fields, keeps the builder
 * itself in listener, and records the newest instance in the static current.
 */
package com.taldario.lock.throne.config;

import java.util.ArrayList;
import java.util.List;

import com.taldario.throne.card.BaseCard;
import com.taldario.throne.stats.StatsProvider;

public final class CardSettings {
	/** The settings the locker was set up with last, which the throne page shows. */
	public static CardSettings current;

	public Builder listener;
	public BaseCard leadCard;
	public BaseCard trailCard;
	public List<BaseCard> cards;
	public EventListener callback;
	public StatsProvider statsProvider;

	public CardSettings(Builder builder) {
		listener = builder;
		// Shares the builder's list object rather than copying it, so later changes to
		// builder.cards show here too.
		cards = builder.cards;
		leadCard = builder.leadCard;
		trailCard = builder.trailCard;
		callback = builder.callback;
		statsProvider = builder.statsProvider;
		current = this;
	}

	public static final class Builder {
		List<BaseCard> cards = new ArrayList<>();
		public EventListener callback;
		public StatsProvider statsProvider;
		public BaseCard leadCard;
		public BaseCard trailCard;
	}
}
