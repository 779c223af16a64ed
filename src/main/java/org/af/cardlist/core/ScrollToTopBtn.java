package org.af.cardlist.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import org.cardlist.widget.R;

/**
 * Round image button that paints its own oval background, an optional drawn shadow and a centered
 * icon. Its size comes from the circle plus the shadow span, whatever the parent asks for.
 */
public class ScrollToTopBtn extends ImageButton
{
	//Buttom color- and size-configuration
	private int colorNormal;
	private int colorPressed;
	private int colorRipple;
	private int colorDisabled;
	private int shadowColor;
	private int shadowRadius;
	private int shadowXOffset;
	private int shadowYOffset;
	private int buttonSize;
	private int iconSize;

	//True if this button has been elevated
	private boolean elevated;

	//True if a manual shadow should be drawn
	private boolean showShadow;

	//Determines whether default margins should be applied
	//to make room for the shadow to be drawn
	private boolean applyShadowMargins;

	//Stores the original X/Y positions of this button
	private float originalX = -1;
	private float originalY = -1;

	//True once the original X/Y position has been saved
	private boolean positionSaved;

	private final Context context;

	/**
	 * Assigned after super(). getCircleSize reloads it if it is still null.
	 */
	private Resources resources;

	/**
	 * Create a Btn with the given attributes and given defStyle
	 *
	 * @param context Context for the View creation
	 * @param attrs   AttributSet to apply to the Btn
	 * @param defStyle Default style to apply to the Btn
	 */
	public ScrollToTopBtn(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		resources = getResources();

		//Obtain default values from resources
		this.shadowRadius = resources.getDimensionPixelSize(R.dimen.default_btn_shadow_radius);
		this.shadowXOffset = resources.getDimensionPixelSize(R.dimen.default_btn_shadow_x_offset);
		this.shadowYOffset = resources.getDimensionPixelSize(R.dimen.default_btn_shadow_y_offset);
		this.iconSize = resources.getDimensionPixelSize(R.dimen.default_btn_icon_size);

		// Initialize the attributes with the values defined
		TypedArray attributes = context.obtainStyledAttributes(
									  attrs, R.styleable.ScrollToTopBtn, defStyle, 0);

		colorNormal = attributes.getColor(R.styleable.ScrollToTopBtn_btn_color_normal
				, resources.getColor(R.color.scroll_btn_normal_color));

		colorPressed = attributes.getColor(R.styleable.ScrollToTopBtn_btn_color_pressed
				, resources.getColor(R.color.scroll_btn_disabled_color));

		colorDisabled = attributes.getColor(R.styleable.ScrollToTopBtn_btn_color_disabled
				, resources.getColor(R.color.scroll_btn_disabled_color));

		colorRipple = attributes.getColor(R.styleable.ScrollToTopBtn_btn_color_ripple
				, resources.getColor(R.color.scroll_btn_ripple_color));

		showShadow = attributes.getBoolean(R.styleable.ScrollToTopBtn_btn_show_shadow, true);

		shadowColor = attributes.getColor(R.styleable.ScrollToTopBtn_btn_shadow_color
				, resources.getColor(R.color.scroll_btn_shadow_color));

		shadowRadius = attributes.getDimensionPixelSize(
						   R.styleable.ScrollToTopBtn_btn_shadow_radius, shadowRadius);

		shadowXOffset = attributes.getDimensionPixelSize(
							R.styleable.ScrollToTopBtn_btn_shadow_x_offset, shadowXOffset);

		shadowYOffset = attributes.getDimensionPixelSize(
							R.styleable.ScrollToTopBtn_btn_shadow_y_offset, shadowYOffset);

		// 0 selects the normal circle size, and any other value selects mini (see getCircleSize).
		buttonSize = attributes.getInt(
						 R.styleable.ScrollToTopBtn_btn_size, 0);

		// If the elevation attribute was set, apply it
		float elevation = attributes.getDimensionPixelOffset(
							  R.styleable.ScrollToTopBtn_btn_elevation, 0);
		// Must run after the shadow attributes and buttonSize are read. setElevationCompat
		// overwrites the shadow color, radius and offsets, and it reads buttonSize.
		if(elevation != 0)
			this.setElevationCompat(elevation);

		// Create the animations
		this.showAnimation = AnimationUtils.loadAnimation(context
				, attributes.getResourceId(R.styleable.ScrollToTopBtn_btn_show_animation
				, R.anim.btn_scale_up));

		this.hideAnimation = AnimationUtils.loadAnimation(context
				, attributes.getResourceId(R.styleable.ScrollToTopBtn_btn_hide_animation
				, R.anim.btn_scale_down));

		// Every attribute must be read before the TypedArray is recycled.
		attributes.recycle();

		//Ensure the button is indeed clickable,
		//this activates the pressed state
		this.setClickable(true);
	}

	/**
	 * Create a Btn with the given attributes
	 *
	 * @param context Context for the View creation
	 * @param attrs   AttributSet to apply to the Btn
	 */
	public ScrollToTopBtn(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	/**
	 * Retrieve the main circle drawable size
	 *
	 * @return The size of the circle (diameter) in pixels
	 */
	private int getCircleSize()
	{
		if(resources == null)
			resources = getResources();

		// 0 picks btn_size_normal, and every other value picks btn_size_mini.
		return buttonSize == 0
			   ? resources.getDimensionPixelSize(R.dimen.btn_size_normal)
			   : resources.getDimensionPixelSize(R.dimen.btn_size_mini);
	}

	/**
	 * Determine the total width of the btn drawable (main circle + shadow)
	 *
	 * @return The desired button width in pixels
	 */
	private int getTotalWidth()
	{
		int circleSize = getCircleSize();
		// The shadow span is added on both sides. For example, circle 56 with radius 3 and x
		// offset -1 gives 56 + 2 * 4 = 64.
		return circleSize + (shouldShowShadow() ? getShadowX() * 2 : 0);
	}

	/**
	 * Determine the total height of the btn drawable (main circle + shadow)
	 *
	 * @return The desired button height in pixels
	 */
	private int getTotalHeight()
	{
		int circleSize = getCircleSize();
		return circleSize + (shouldShowShadow() ? getShadowY() * 2 : 0);
	}

	/**
	 * Get the horizontal shadow span of the shadow
	 *
	 * @return The shadow span in pixels
	 */
	private int getShadowX()
	{
		// Uses the absolute value so a negative offset still reserves room.
		return shadowRadius + Math.abs(shadowXOffset);
	}

	/**
	 * Get the vertical shadow span of the shadow
	 *
	 * @return The shadow span in pixels
	 */
	private int getShadowY()
	{
		return shadowRadius + Math.abs(shadowYOffset);
	}

	/**
	 * Set visually the desired diameter of the btn drawable
	 *
	 * @param widthMeasureSpec Width of the btn
	 * @param heightMeasureSpec Height of the btn
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the measure specs and always takes the drawable's full size.
		setMeasuredDimension(getTotalWidth(), getTotalHeight());
	}

	/**
	 * Save the original position and refresh the background
	 *
	 * @param w The new width
	 * @param h The new height
	 * @param oldw The old width
	 * @param oldh The old height
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		//Save the original X/Y positions at the first onSizeChanged call
		if(!positionSaved)
		{
			if(originalX == -1)
				originalX = getX();

			if(originalY == -1)
				originalY = getY();

			positionSaved = true;
		}

		super.onSizeChanged(w, h, oldw, oldh);

		//Refresh the drawable
		refreshBackground();
	}

	/**
	 * Add the shadows span (padding) to the margins if necessary
	 *
	 * @param params Default MarginLayoutParams to apply
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		//Apply default margins
		if(params instanceof ViewGroup.MarginLayoutParams && applyShadowMargins)
		{
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;

			//Apply desired margins for the shadow
			marginParams.leftMargin += getShadowX();
			marginParams.topMargin += getShadowY();
			marginParams.rightMargin += getShadowX();
			marginParams.bottomMargin += getShadowY();
		}
		super.setLayoutParams(params);
	}

	/**
	 * Set the size of this btn. Can be NORMAL or MINI
	 *
	 * @param size Btn size
	 */
	public void setButtonSize(int size)
	{
		// Only 0 (normal) and 1 (mini) are accepted.
		if(size != 0 && size != 1)
			throw new IllegalArgumentException("Use @BtnSize constants only!");

		// Redraws only on a real change, as the other setters do.
		if(buttonSize != size)
		{
			buttonSize = size;
			refreshBackground();
		}
	}

	/**
	 * Retrieve the current size of the btn. Can be NORMAL or MINI
	 *
	 * @return The size of the button as an integer constant
	 */
	public int getButtonSize()
	{
		return buttonSize;
	}

	/**
	 * Set the main color of the Btn.
	 * This color will be the resting color of the Btn
	 *
	 * @param color Color to apply
	 */
	public void setColorNormal(@ColorInt int color)
	{
		if(this.colorNormal != color)
		{
			this.colorNormal = color;
			refreshBackground();
		}
	}

	/**
	 * Set the main color of the Btn.
	 * This color will be the resting color of the Btn
	 *
	 * @param resId Color resource to apply
	 */
	public void setColorNormalResId(@ColorRes int resId)
	{
		setColorNormal(resources.getColor(resId));
	}

	/**
	 * Get the color of the Btn when in normal state
	 *
	 * @return Color in ARGB
	 */
	public int getColorNormal()
	{
		return this.colorNormal;
	}

	/**
	 * Set the color of the Btn when it has been pressed.
	 *
	 * @param color Color to apply
	 */
	public void setColorPressed(@ColorInt int color)
	{
		if(color != colorPressed)
		{
			this.colorPressed = color;
			refreshBackground();
		}
	}

	/**
	 * Set the color of the Btn when it has been pressed.
	 *
	 * @param resId Color resource to apply
	 */
	public void setColorPressedResId(@ColorRes int resId)
	{
		setColorPressed(resources.getColor(resId));
	}

	/**
	 * Get the color of the Btn when in pressed state
	 *
	 * @return Color in ARGB
	 */
	public int getColorPressed()
	{
		return this.colorPressed;
	}

	/**
	 * Set the color of the ripple effect of the Btn
	 *
	 * @param color Color to apply
	 */
	public void setColorRipple(@ColorInt int color)
	{
		if(color != colorRipple)
		{
			this.colorRipple = color;
			refreshBackground();
		}
	}

	/**
	 * Set the color of the ripple effect of the Btn
	 *
	 * @param resId Color resource to apply
	 */
	public void setColorRippleResId(@ColorRes int resId)
	{
		setColorRipple(resources.getColor(resId));
	}

	/**
	 * Get the color of the ripple of the Btn
	 *
	 * @return Color in ARGB
	 */
	public int getColorRipple()
	{
		return this.colorRipple;
	}

	/**
	 * Set whether the Btn should display a manual shadow
	 *
	 * @param show True if the shadow should be shown
	 */
	public void setShowShadow(boolean show)
	{
		if(showShadow != show)
		{
			showShadow = show;
			refreshBackground();
		}
	}

	/**
	 * Returns whether a shadow should be drawn
	 */
	private boolean shouldShowShadow()
	{
		// Native elevation replaces the drawn shadow. The drawn shadow shows only when not
		// elevated and enabled.
		return !elevated && showShadow;
	}

	/**
	 * Sets the color for the btn drawable as a color resource.
	 *
	 * @param resId The color resource
	 */
	public void setShadowColorResource(@ColorRes int resId)
	{
		int newShadowColor = resources.getColor(resId);

		if(shadowColor != newShadowColor)
		{
			shadowColor = newShadowColor;
			refreshBackground();
		}
	}

	/**
	 * Set the color of the Btn shadow
	 *
	 * @param color ARGB format color
	 */
	public void setShadowColor(@ColorInt int color)
	{
		if(this.shadowColor != color)
		{
			this.shadowColor = color;
			refreshBackground();
		}
	}

	/**
	 * Returns the btn drawable
	 *
	 * @return New transparent drawable if none was set
	 */
	protected Drawable getIconDrawable()
	{
		// Never returns null. A transparent ColorDrawable has no intrinsic size, so
		// refreshBackground falls back to the default icon size.
		return iconDrawable != null
			   ? iconDrawable
			   : new ColorDrawable(Color.TRANSPARENT);
	}

	/**
	 * Create a background with the desired tap state colors
	 *
	 * @return The Drawable that serves as the background
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private Drawable createButtonBackground()
	{
		// The first matching state wins. Disabled must come before pressed, and the empty state
		// set must come last.
		StateListDrawable stateListDrawable = new StateListDrawable();

		//Add the various states to the Drawable
		stateListDrawable.addState(
			new int[] {-android.R.attr.state_enabled},
			createColoredOval(colorDisabled)
		);

		stateListDrawable.addState(
			new int[] {android.R.attr.state_pressed},
			createColoredOval(colorPressed)
		);

		//Resting State
		stateListDrawable.addState(new int[] {},
								   createColoredOval(colorNormal)
		);

		Drawable resultDrawable = stateListDrawable;

		//If supported, wrap the drawable on a RippleDrawable
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// A single empty state set, so the ripple uses this color in every state.
			final ColorStateList rippleColors = new ColorStateList(
			    new int[][] {
			        new int[] {}
			    },
			    new int[] {colorRipple}
			);

			resultDrawable = new RippleDrawable(rippleColors, stateListDrawable, null);

			//Clip the view to an oval outline
			this.setOutlineProvider(new ViewOutlineProvider()
			{
				@Override
				public void getOutline(View view, Outline outline)
				{
					outline.setOval(
						0, 0,
						view.getWidth(),
						view.getHeight()
					);
				}
			});

			// Keeps the ripple and background inside the oval outline.
			this.setClipToOutline(true);
		}
		return resultDrawable;
	}

	/**
	 * Create a ShapeDrawable of the desired color
	 *
	 * @param color The color of the circle
	 * @return an InsetShapeDrawable from the given color
	 */
	private Drawable createColoredOval(int color)
	{
		// Insets are fixed from the shadow state at creation. refreshBackground builds new ovals
		// each time.
		Drawable drawable = new InsetShapeDrawable(new OvalShape());
		Paint paint = ((ShapeDrawable)drawable).getPaint();
		paint.setColor(color);

		return drawable;
	}

	/**
	 * Elevate the button natively on Lollipop and newer,
	 * or with a manual shadow on older versions.
	 * On Lollipop and newer, margins are added to make room for the shadow
	 *
	 * @param dp The elevation in pixels
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setElevationCompat(float dp)
	{
		//Remove the margins added for the previous shadow span
		ViewGroup.LayoutParams oldParams = this.getLayoutParams();
		if(applyShadowMargins && oldParams instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams oldMargins = (ViewGroup.MarginLayoutParams)oldParams;
			oldMargins.leftMargin -= getShadowX();
			oldMargins.topMargin -= getShadowY();
			oldMargins.rightMargin -= getShadowX();
			oldMargins.bottomMargin -= getShadowY();
		}

		//Use the elevation shadow color
		shadowColor = resources.getColor(R.color.scroll_btn_elevation_shadow_color);

		//High radius of the shadow
		this.shadowRadius = Math.round(dp / 2);

		//Enable a thin shadow wrapping the button
		this.shadowXOffset = 0;
		// Normal size (0) uses the full elevation as y offset, and other sizes use half.
		this.shadowYOffset = Math.round(this.buttonSize == 0 ? dp : dp / 2);

		//Elevate normally on Lollipop and use the compat
		//implementation on earlier APIs
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Calls the superclass directly, so elevated stays false. The drawn shadow is turned
			// off through showShadow instead.
			super.setElevation(dp);

			//Enable margins to the shadow can be drawn
			applyShadowMargins = true;

			//Remove manual shadow
			showShadow = false;

			//Refresh the background drawable
			refreshBackground();

			//Reapply the layout parameters to ensure the button
			//matches the margins of the drawable
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if(params != null)
				setLayoutParams(params);
		}
		else
		{
			//Enable a manual shadow on
			//older versions of Android
			showShadow = true;

			//Refresh the background drawable
			refreshBackground();
		}
	}

	/**
	 * Elevate the button using a native shadow.
	 * Does nothing on pre-Lollipop devices or for non-positive values.
	 *
	 * @param elevation The elevation in pixels
	 */
	@Override
	public void setElevation(float elevation)
	{
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
		   && elevation > 0)
		{
			super.setElevation(elevation);

			if(!isInEditMode())
			{
				// In edit mode these flags stay unset, so the drawn shadow can still show in the
				// layout preview.
				elevated = true;

				//Disable the manual shadow
				showShadow = false;
			}

			//Refresh the background drawable
			refreshBackground();
		}
	}

	/**
	 * Set icon for btn.
	 *
	 * @param drawable Drawable to set
	 */
	@Override
	public void setImageDrawable(@Nullable Drawable drawable)
	{
		// The superclass is not called, because the icon is drawn as a background layer. Drawables
		// are compared by reference, so setting the same instance again does nothing.
		if(iconDrawable != drawable)
		{
			iconDrawable = drawable;
			refreshBackground();
		}
	}

	@Override
	public void setImageResource(int resId)
	{
		Drawable iconDrawable = resources.getDrawable(resId);

		if(this.iconDrawable != iconDrawable)
		{
			this.iconDrawable = iconDrawable;
			refreshBackground();
		}
	}




	// Show/Hide Animation region
	private Animation showAnimation;

	private Animation hideAnimation;

	/**
	 * Makes the button visible with the show animation; does nothing while it is visible.
	 */
	public void show()
	{
		if(getVisibility() != View.VISIBLE)
		{
			setVisibility(View.VISIBLE);
			startAnimation(showAnimation);
		}
	}

	/**
	 * Hides the button with the hide animation; does nothing while it is hidden.
	 */
	public void hide()
	{
		if(getVisibility() == View.VISIBLE)
		{
			startAnimation(hideAnimation);
			setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the animation for showing the Fab. Default animation is a scale-up animation.
	 *
	 * @param animation The animation to be used to show the Fab.
	 */
	public void setShowAnimation(Animation animation)
	{
		showAnimation = animation;
	}

	/**
	 * Sets the animation for hiding the Fab. Default animation is a scale-down animation.
	 *
	 * @param animation The animation to be used to hide the Fab.
	 */
	public void setHideAnimation(Animation animation)
	{
		hideAnimation = animation;
	}






	private Drawable iconDrawable;

	/**
	 * Rebuilds every layer from the current fields. Call it after any change to colors, size,
	 * shadow or icon.
	 */
	private void refreshBackground()
	{
		//Create the background with state-dependent colors
		Drawable buttonDrawable = createButtonBackground();

		LayerDrawable layerDrawable;
		//Prepare a drawable stack for the background
		if(shouldShowShadow())
		{
			//Insert a custom shadow drawable below the button
			Drawable shadowDrawable = new ShadowCircleDrawable();

			// Layers are listed bottom to top: shadow, oval, then icon.
			layerDrawable = new LayerDrawable(
			    new Drawable[] {
			        shadowDrawable,
			        buttonDrawable,
			        getIconDrawable()
			    }
			);
		}
		else
		{
			layerDrawable = new LayerDrawable(
			    new Drawable[] {
			        buttonDrawable,
			        getIconDrawable()
			    }
			);
		}

		//The size of the icon can be changed depending the
		//drawable size.
		// If custom size is not specified, we just
		// use the default icon size.
		int iconSize = -1;
		if(getIconDrawable() != null)
		{
			// Uses the larger intrinsic side. A value of 0 or less falls back to the default icon
			// size.
			iconSize = Math.max(getIconDrawable().getIntrinsicWidth(), getIconDrawable().getIntrinsicHeight());
		}
		//Inset that centers the icon inside the circle
		int iconDps = (getCircleSize() - (iconSize <= 0 ? this.iconSize : iconSize)) / 2;

		//Add shadow insets only if shadow is visible
		int leftInset = shouldShowShadow() ? shadowRadius + Math.abs(shadowXOffset) : 0;
		int topInset = shouldShowShadow() ? shadowRadius + Math.abs(shadowYOffset) : 0;

		//The icon layer has an index of 1 or 2, depending on the shadow
		int iconLayer = shouldShowShadow() ? 2 : 1;
		// Insets are symmetric because the total size adds the shadow span on both sides.
		layerDrawable.setLayerInset(
		            iconLayer,
		            leftInset + iconDps, //left
		            topInset + iconDps, //top
		            leftInset + iconDps, //right
		            topInset + iconDps);

		setBackgroundCompat(layerDrawable);
	}

	/**
	 * Calls setBackground if the device
	 * is currently running jelly bean
	 * or newer. Calls setBackgroundDrawable otherwise.
	 *
	 * @param drawable Drawable to set.
	 */
	@SuppressWarnings("deprecation")
	private void setBackgroundCompat(Drawable drawable)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			setBackground(drawable);
		else
			setBackgroundDrawable(drawable);
	}

	/*
		MARK: Drawing classes
	 */
	private final class ShadowCircleDrawable extends Drawable
	{
		private float radius;

		private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private ShadowCircleDrawable()
		{
			// Shadow layers on shapes are drawn only by the software renderer, so the whole button
			// uses a software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(colorNormal);

			shadowPaint.setXfermode(clearMode);

			// No shadow layer is set in edit mode.
			if(!isInEditMode())
				fillPaint.setShadowLayer(
				    shadowRadius,
				    shadowXOffset,
				    shadowYOffset,
				    shadowColor
				);

			// Integer division, so a diameter of 41 gives radius 20.
			radius = getCircleSize() / 2;
		}

		@Override
		public void draw(Canvas canvas)
		{
            //Paint the circle with its shadow, then clear the circle so only the shadow stays
			canvas.drawCircle(getMeasuredWidth() / 2,
			                  getMeasuredHeight() / 2,
					          radius,
					          fillPaint
			);

			// CLEAR makes the circle area transparent, and the oval layer above fills it.
			canvas.drawCircle(getMeasuredWidth() / 2,
			                  getMeasuredHeight() / 2,
					          radius,
					          shadowPaint
			);
		}

		/**
		 * Alpha and color filters are ignored by this drawable.
		 */
		@Override
		public void setAlpha(int alpha)
		{
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
		}

		@Override
		public int getOpacity()
		{
			return PixelFormat.UNKNOWN;
		}
	}

	/**
	 * A ShapeDrawable that draws itself
	 * inset by the shadow span.
	 */
	private final class InsetShapeDrawable extends ShapeDrawable
	{
		private int insetLeft;

		private int insetTop;

		private InsetShapeDrawable(Shape shape)
		{
			super(shape);

			insetLeft = shouldShowShadow() ? shadowRadius + Math.abs(shadowXOffset) : 0;
			insetTop = shouldShowShadow() ? shadowRadius + Math.abs(shadowYOffset) : 0;
		}

		/**
		 * Resets its own bounds on every draw, so LayerDrawable bounds and layer insets do not
		 * apply to the oval.
		 */
		@Override
		public void draw(Canvas canvas)
		{
			//Apply the desired margins appropiately
			setBounds(
			    insetLeft,
			    insetTop,
			    getTotalWidth() - insetLeft,
			    getTotalHeight() - insetTop
			);

			super.draw(canvas);
		}
	}

	/**
	 * Shared by every shadow drawable. CLEAR writes transparent pixels.
	 */
	private static final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
}
