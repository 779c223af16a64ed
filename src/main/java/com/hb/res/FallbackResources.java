/*
 * Serves Android resource lookups from the assets given at construction. When a lookup throws
 * NotFoundException, it repeats the same call with the same arguments on a second Resources
 * object. Each override follows that one pattern: try super, catch NotFoundException, delegate to
 * fallbackResources. Any other exception passes straight through, and an exception from the
 * fallback call reaches the caller. Overrides are final, so subclasses cannot skip the chain, and
 * the themed drawable and color overloads make delegation depend on the platform version.
 */
package com.hb.res;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.AnyRes;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FractionRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public final class FallbackResources extends Resources {

	/**
	 * Consulted only after the primary table throws NotFoundException; set once in the constructor
	 * and never reassigned.
	 */
	private Resources fallbackResources;

	/**
	 * The first three arguments build the primary table as a plain Resources would, and fallback
	 * is stored as given.
	 */
	public FallbackResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Resources fallback) {
		super(assets, metrics, config);
		this.fallbackResources = fallback;
	}

	@Override
	@NonNull
	public final CharSequence getText(@StringRes int id) throws NotFoundException {
		// Example: an id present only in the fallback's table makes super.getText throw
		// NotFoundException, so the text comes from fallbackResources, while an id found in
		// neither table surfaces the fallback's NotFoundException.
		try {
			return super.getText(id);
		} catch (NotFoundException e) {
			return fallbackResources.getText(id);
		}
	}

	@Override
	@NonNull
	public final CharSequence getQuantityText(@PluralsRes int id, int quantity)
			throws NotFoundException {
		// quantity selects the plural form inside whichever table resolves the id, so a
		// fallback-only plural is also chosen by the fallback's own locale rules.
		try {
			return super.getQuantityText(id, quantity);
		} catch (NotFoundException e) {
			return fallbackResources.getQuantityText(id, quantity);
		}
	}

	@Override
	@NonNull
	public final String getString(@StringRes int id) throws NotFoundException {
		try {
			return super.getString(id);
		} catch (NotFoundException e) {
			return fallbackResources.getString(id);
		}
	}

	@Override
	@NonNull
	public final String getString(@StringRes int id, Object... formatArgs) throws NotFoundException {
		// The format arguments are applied by the table that resolves the id, so a result never
		// mixes a primary pattern with fallback text.
		try {
			return super.getString(id, formatArgs);
		} catch (NotFoundException e) {
			return fallbackResources.getString(id, formatArgs);
		}
	}

	@Override
	@NonNull
	public final String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs)
			throws NotFoundException {
		try {
			return super.getQuantityString(id, quantity, formatArgs);
		} catch (NotFoundException e) {
			return fallbackResources.getQuantityString(id, quantity, formatArgs);
		}
	}

	@Override
	@NonNull
	public final String getQuantityString(@PluralsRes int id, int quantity) throws NotFoundException {
		try {
			return super.getQuantityString(id, quantity);
		} catch (NotFoundException e) {
			return fallbackResources.getQuantityString(id, quantity);
		}
	}

	@Override
	public final CharSequence getText(@StringRes int id, CharSequence def) {
		// The platform getText with a default returns def for a missing id instead of throwing, so
		// a miss normally yields def from the primary table without asking the fallback.
		try {
			return super.getText(id, def);
		} catch (NotFoundException e) {
			return fallbackResources.getText(id, def);
		}
	}

	@Override
	@NonNull
	public final CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
		try {
			return super.getTextArray(id);
		} catch (NotFoundException e) {
			return fallbackResources.getTextArray(id);
		}
	}

	@Override
	@NonNull
	public final String[] getStringArray(@ArrayRes int id) throws NotFoundException {
		try {
			return super.getStringArray(id);
		} catch (NotFoundException e) {
			return fallbackResources.getStringArray(id);
		}
	}

	@Override
	@NonNull
	public final int[] getIntArray(@ArrayRes int id) throws NotFoundException {
		try {
			return super.getIntArray(id);
		} catch (NotFoundException e) {
			return fallbackResources.getIntArray(id);
		}
	}

	@Override
	@NonNull
	public final TypedArray obtainTypedArray(@ArrayRes int id) throws NotFoundException {
		try {
			return super.obtainTypedArray(id);
		} catch (NotFoundException e) {
			return fallbackResources.obtainTypedArray(id);
		}
	}

	/**
	 * A dimension found only in the fallback is converted with the fallback's own display metrics,
	 * not with the metrics passed to this object.
	 */
	@Override
	public final float getDimension(@DimenRes int id) throws NotFoundException {
		try {
			return super.getDimension(id);
		} catch (NotFoundException e) {
			return fallbackResources.getDimension(id);
		}
	}

	@Override
	public final int getDimensionPixelOffset(@DimenRes int id) throws NotFoundException {
		try {
			return super.getDimensionPixelOffset(id);
		} catch (NotFoundException e) {
			return fallbackResources.getDimensionPixelOffset(id);
		}
	}

	@Override
	public final int getDimensionPixelSize(@DimenRes int id) throws NotFoundException {
		try {
			return super.getDimensionPixelSize(id);
		} catch (NotFoundException e) {
			return fallbackResources.getDimensionPixelSize(id);
		}
	}

	@Override
	public final float getFraction(@FractionRes int id, int base, int pbase) {
		// base and pbase pass through unchanged, so a fraction of 50% with base 200 yields 100
		// from either table.
		try {
			return super.getFraction(id, base, pbase);
		} catch (NotFoundException e) {
			return fallbackResources.getFraction(id, base, pbase);
		}
	}

	@Override
	public final Drawable getDrawable(@DrawableRes int id) throws NotFoundException {
		try {
			return super.getDrawable(id);
		} catch (NotFoundException e) {
			return fallbackResources.getDrawable(id);
		}
	}

	@Override
	public final Drawable getDrawable(@DrawableRes int id, @Nullable Theme theme) throws NotFoundException {
		// Resources.getDrawable(int, Theme) exists from API 21 (LOLLIPOP), so only those versions
		// consult the fallback; older ones repeat the primary lookup instead.
		try {
			return super.getDrawable(id, theme);
		} catch (NotFoundException e) {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					? fallbackResources.getDrawable(id, theme)
					: super.getDrawable(id, theme);
		}
	}

	@Override
	public final Drawable getDrawableForDensity(@DrawableRes int id, int density) throws NotFoundException {
		try {
			return super.getDrawableForDensity(id, density);
		} catch (NotFoundException e) {
			return fallbackResources.getDrawableForDensity(id, density);
		}
	}


	@Override
	public final Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
		// Same API 21 gate as the themed getDrawable above, with density forwarded unchanged.
		try {
			return super.getDrawableForDensity(id, density, theme);
		} catch (NotFoundException e) {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					? fallbackResources.getDrawableForDensity(id, density, theme)
					: super.getDrawableForDensity(id, density, theme);
		}
	}

	@Override
	public final Movie getMovie(@RawRes int id) throws NotFoundException {
		try {
			return super.getMovie(id);
		} catch (NotFoundException e) {
			return fallbackResources.getMovie(id);
		}
	}

	@Override
	public final int getColor(@ColorRes int id) throws NotFoundException {
		// A color found only in the fallback is resolved against the fallback's configuration.
		try {
			return super.getColor(id);
		} catch (NotFoundException e) {
			return fallbackResources.getColor(id);
		}
	}

	@Override
	public final int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
		// Resources.getColor(int, Theme) exists from API 23 (M), hence a higher gate than the
		// drawable overloads; below it the primary lookup is repeated.
		try {
			return super.getColor(id, theme);
		} catch (NotFoundException e) {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					? fallbackResources.getColor(id, theme)
					: super.getColor(id, theme);
		}
	}

	@Override
	@Nullable
	public final ColorStateList getColorStateList(@ColorRes int id) throws NotFoundException {
		try {
			return super.getColorStateList(id);
		} catch (NotFoundException e) {
			return fallbackResources.getColorStateList(id);
		}
	}

	@Override
	@Nullable
	public final ColorStateList getColorStateList(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
		// Same API 23 gate as getColor(int, Theme).
		try {
			return super.getColorStateList(id, theme);
		} catch (NotFoundException e) {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					? fallbackResources.getColorStateList(id, theme)
					: super.getColorStateList(id, theme);
		}
	}

	@Override
	public final boolean getBoolean(@BoolRes int id) throws NotFoundException {
		try {
			return super.getBoolean(id);
		} catch (NotFoundException e) {
			return fallbackResources.getBoolean(id);
		}
	}

	@Override
	public final int getInteger(@IntegerRes int id) throws NotFoundException {
		try {
			return super.getInteger(id);
		} catch (NotFoundException e) {
			return fallbackResources.getInteger(id);
		}
	}

	@Override
	public final XmlResourceParser getLayout(@LayoutRes int id) throws NotFoundException {
		// The returned parser reads from whichever table resolved the id; closing it stays with
		// the caller, as for any XmlResourceParser.
		try {
			return super.getLayout(id);
		} catch (NotFoundException e) {
			return fallbackResources.getLayout(id);
		}
	}

	@Override
	public final XmlResourceParser getAnimation(@AnimRes int id) throws NotFoundException {
		try {
			return super.getAnimation(id);
		} catch (NotFoundException e) {
			return fallbackResources.getAnimation(id);
		}
	}

	@Override
	public final XmlResourceParser getXml(@XmlRes int id) throws NotFoundException {
		try {
			return super.getXml(id);
		} catch (NotFoundException e) {
			return fallbackResources.getXml(id);
		}
	}

	@Override
	public final InputStream openRawResource(@RawRes int id) throws NotFoundException {
		// The stream comes from the assets of the table that resolved the id, and the caller owns
		// and closes it.
		try {
			return super.openRawResource(id);
		} catch (NotFoundException e) {
			return fallbackResources.openRawResource(id);
		}
	}

	@Override
	public final InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
		try {
			return super.openRawResource(id, value);
		} catch (NotFoundException e) {
			return fallbackResources.openRawResource(id, value);
		}
	}

	@Override
	public final AssetFileDescriptor openRawResourceFd(@RawRes int id) throws NotFoundException {
		try {
			return super.openRawResourceFd(id);
		} catch (NotFoundException e) {
			return fallbackResources.openRawResourceFd(id);
		}
	}

	@Override
	public final void getValue(@AnyRes int id, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		// outValue is filled in place by whichever table resolves id, and resolveRefs is forwarded
		// so reference chains are followed within that same table.
		try {
			super.getValue(id, outValue, resolveRefs);
		} catch (NotFoundException e) {
			fallbackResources.getValue(id, outValue, resolveRefs);
		}
	}

	@Override
	public final void getValueForDensity(@AnyRes int id, int density, TypedValue outValue,
										 boolean resolveRefs) throws NotFoundException {
		try {
			// density is forwarded so the fallback picks its own best match for that density.
			super.getValueForDensity(id, density, outValue, resolveRefs);
		} catch (NotFoundException e) {
			fallbackResources.getValueForDensity(id, density, outValue, resolveRefs);
		}
	}

	@Override
	public final void getValue(String name, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		try {
			// The name is looked up by name, so the fallback resolves it against its own package
			// table.
			super.getValue(name, outValue, resolveRefs);
		} catch (NotFoundException e) {
			fallbackResources.getValue(name, outValue, resolveRefs);
		}
	}

	@Override
	public final TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		try {
			return super.obtainAttributes(set, attrs);
		} catch (NotFoundException e) {
			return fallbackResources.obtainAttributes(set, attrs);
		}
	}

	@Override
	public final void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		// On success only this object's configuration and metrics change; the fallback keeps its
		// own, so later fallback answers follow whatever configuration it already had.
		try {
			super.updateConfiguration(config, metrics);
		} catch (NotFoundException e) {
			fallbackResources.updateConfiguration(config, metrics);
		}
	}

	@Override
	public final DisplayMetrics getDisplayMetrics() {
		// Returns this object's metrics; the fallback's metrics are never merged in.
		try {
			return super.getDisplayMetrics();
		} catch (NotFoundException e) {
			return fallbackResources.getDisplayMetrics();
		}
	}

	@Override
	public final Configuration getConfiguration() {
		try {
			return super.getConfiguration();
		} catch (NotFoundException e) {
			return fallbackResources.getConfiguration();
		}
	}

	@Override
	public final int getIdentifier(String name, String defType, String defPackage) {
		// The platform getIdentifier returns 0 for an unknown name rather than throwing, so a 0
		// from the primary table is returned as is and the fallback is not asked.
		try {
			return super.getIdentifier(name, defType, defPackage);
		} catch (NotFoundException e) {
			return fallbackResources.getIdentifier(name, defType, defPackage);
		}
	}

	@Override
	public final String getResourceName(@AnyRes int resid) throws NotFoundException {
		// A fallback-only id still yields a package:type/entry name, taken from the fallback's
		// table.
		try {
			return super.getResourceName(resid);
		} catch (NotFoundException e) {
			return fallbackResources.getResourceName(resid);
		}
	}

	@Override
	public final String getResourcePackageName(@AnyRes int resid) throws NotFoundException {
		try {
			return super.getResourcePackageName(resid);
		} catch (NotFoundException e) {
			return fallbackResources.getResourcePackageName(resid);
		}
	}

	@Override
	public final String getResourceTypeName(@AnyRes int resid) throws NotFoundException {
		try {
			return super.getResourceTypeName(resid);
		} catch (NotFoundException e) {
			return fallbackResources.getResourceTypeName(resid);
		}
	}

	@Override
	public final String getResourceEntryName(@AnyRes int resid) throws NotFoundException {
		try {
			return super.getResourceEntryName(resid);
		} catch (NotFoundException e) {
			return fallbackResources.getResourceEntryName(resid);
		}
	}

	@Override
	public final void parseBundleExtras(XmlResourceParser parser, Bundle outBundle)
			throws XmlPullParserException, IOException {
		// The same parser and outBundle are handed on, so entries the primary pass added before a
		// NotFoundException remain when the fallback pass runs.
		try {
			super.parseBundleExtras(parser, outBundle);
		} catch (NotFoundException e) {
			fallbackResources.parseBundleExtras(parser, outBundle);
		}
	}

	@Override
	public final void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle)
			throws XmlPullParserException {
		try {
			super.parseBundleExtra(tagName, attrs, outBundle);
		} catch (NotFoundException e) {
			fallbackResources.parseBundleExtra(tagName, attrs, outBundle);
		}
	}

}
