/*
 * Shows a placeholder drawable until a bitmap for uri arrives from a weakly held IResourceLoader,
 * then paints that bitmap through a BitmapShader into rounded or rectangular bounds, fading it in
 * over transitionDuration. setUri, onBoundsChange, setVisible and reload attempt a load, but only
 * while loadState is STATE_NONE. A cache hit is applied at once; a miss moves to STATE_NEED_RELOAD
 * and waits for a DrawableLoadListener. requestId is bumped on every new request and on cancel, so
 * callbacks from older requests are dropped. Hiding the drawable cancels a pending load and frees
 * the bitmap unless visibility changes are ignored.
 */
package org.uma.graphics.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import org.uma.cache.IImageLoader;
import org.uma.graphics.drawable.AbsRoundedDrawable;
import org.uma.marker.IResourceLoader;
import org.uma.network.ILoadDataListener;
import org.uma.network.LoadDataListener;
import org.uma.utils.UMaFlagUtils;
import org.uma.volley.IImageProcessor;

public class RemoteDrawable extends AbsRoundedDrawable
{
	/**
	 * loadState values: NONE allows a load, NEED_RELOAD means a request is pending, LOADED means a
	 * bitmap was applied, and NO_SOURCE records an unhandled response code.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_NEED_RELOAD = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_NO_SOURCE = 3;

	/**
	 * Bits for updateShader: 1 rebuilds the shader from the current bitmap, 2 suppresses the
	 * fade-in. Their values overlap the response codes that setLoadedBitmap switches on.
	 */
	private static final int FLAG_UPDATE_REFRESH_CACHE = 1;
	private static final int FLAG_NO_TRANSITION = 2;
	private String uri;
	private long transitionDuration = 281L;
	private boolean transitionEnabled = true;
	private boolean ignoreVisibilityChange;
	private boolean ignoreAttach;

	/**
	 * 资源加载器
	 */
	private WeakReference<IResourceLoader> resourceLoader;
	private IImageProcessor imageProcessor;
	private Drawable defaultDrawable;
	private WeakReference<IImageLoader> cacheManager;
	private WeakReference<ILoadDataListener<Bitmap>> bitmapCallback;

	private Paint paint;
	private Shader shader;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	/**
	 * Non-zero while a fade is running; draw derives the bitmap's alpha from the time elapsed
	 * since this moment.
	 */
	private long transitionStartTime;
	private int loadState = STATE_NONE;
	/**
	 * 请求序号, 用于忽略过期的回调
	 */
	private int requestId;
	/**
	 * Passed with each load and used by cancelLoad to cancel requests carrying it. It is a fresh
	 * Object per drawable unless setTag replaces it.
	 */
	private Object tag = new Object();
	private ColorFilter colorFilter;
	private String name;

	public RemoteDrawable(Bitmap bitmap)
	{
		setLoadedBitmap(STATE_NONE, bitmap);
		// setLoadedBitmap marks the state LOADED; resetting it to NONE leaves isLoaded false and
		// keeps tryLoad from being blocked.
		loadState = STATE_NONE;
	}

	public RemoteDrawable(Drawable defaultDrawable)
	{
		this.defaultDrawable = defaultDrawable;
	}

	public RemoteDrawable()
	{
		this((Drawable) null);
	}

	@Override
	public AbsRoundedDrawable setCornerRadius(int rx, int ry)
	{
		super.setCornerRadius(rx, ry);
		// Rebuilds the shader without FLAG_NO_TRANSITION, so a visible drawable with a bitmap
		// fades in again. The radius is also passed to a rounded placeholder.
		updateShader(FLAG_UPDATE_REFRESH_CACHE);
		if (defaultDrawable instanceof AbsRoundedDrawable)
		{
			((AbsRoundedDrawable) defaultDrawable).setCornerRadius(rx, ry);
		}
		return this;
	}

	public void setTransitionDuration(long duration)
	{
		transitionDuration = duration;
	}

	public boolean isTransitionEnabled()
	{
		return transitionEnabled;
	}

	public void setTransitionEnabled(boolean enabled)
	{
		transitionEnabled = enabled;
	}

	public boolean isIgnoreVisibilityChange()
	{
		return ignoreVisibilityChange;
	}

	public void setIgnoreVisibilityChange(boolean ignored)
	{
		ignoreVisibilityChange = ignored;
	}

	public void setIgnoreAttach(boolean ignored)
	{
		ignoreAttach = ignored;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setLoader(IResourceLoader loader)
	{
		resourceLoader = new WeakReference<>(loader);
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		// A null uri always passes, so setUri(null) still cancels and frees the bitmap. An
		// unchanged non-null uri does nothing.
		if (uri == null || !uri.equals(this.uri))
		{
			this.uri = uri;
			cancelLoad();
			loadState = STATE_NONE;
			release();
			tryLoad();
		}
	}

	/**
	 * @param drawable 默认显示图像
	 */
	public void setDefaultDrawable(Drawable drawable)
	{
		// A null drawable is ignored, so the placeholder cannot be cleared here.
		if (drawable != null)
		{
			defaultDrawable = drawable;
			applyBoundsToDefault(getBounds());
			applyColorFilter();
			invalidateSelf();
		}
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public void release()
	{
		bitmap = null;
		if (paint != null) paint.setShader(null);
		shader = null;
		invalidateSelf();
	}

	private void tryLoad()
	{
		if (loadState != STATE_NONE) return;
		// Unless ignoreAttach is set, loading waits until the drawable is visible, has a callback
		// and mBoundChangedBefore is set.
		boolean can = ignoreAttach || (isVisible() && getCallback() != null && mBoundChangedBefore);
		if (can) load();
	}

	private void load()
	{
		IResourceLoader loader = resourceLoader == null ? null : resourceLoader.get();
		if (loader == null || TextUtils.isEmpty(uri) || loadState != STATE_NONE) return;

		// The cache lookup and the request both use the current bounds as target size. A cache hit
		// is applied with FLAG_UPDATE_REFRESH_CACHE, which skips the fade.
		Rect r = getBounds();
		IImageLoader cache = cacheManager == null ? null : cacheManager.get();
		// 检查缓存中是否存有内容
		Bitmap result = loader.getCached(cache, uri, r.width(), r.height(), 0);
		if (result != null)
		{
			setLoadedBitmap(FLAG_UPDATE_REFRESH_CACHE, result);
		} else
		{
			loadState = STATE_NEED_RELOAD;
			// The pre-increment gives this request a new id, so any earlier listener then fails
			// its id check.
			loader.load(cache, uri, new DrawableLoadListener(this, ++requestId), imageProcessor, r.width(), r.height(), tag, 0);
		}
	}

	private void cancelLoad()
	{
		IResourceLoader loader = resourceLoader == null ? null : resourceLoader.get();
		// Only a pending request is cancelled. Bumping requestId makes its callback stale even if
		// the loader still delivers it.
		if (STATE_NEED_RELOAD == loadState && loader != null)
		{
			loadState = STATE_NONE;
			requestId++;
			resetTransition();
			loader.cancel(tag);
			invalidateSelf();
		}
		// Every path ends in NONE, including LOADED, which keeps its bitmap but can then be
		// fetched again by reload.
		loadState = STATE_NONE;
	}

	private void resetTransition()
	{
		transitionStartTime = 0;
		if (paint != null)
		{
			if (paint.getAlpha() != 255)
			{
				paint.setAlpha(255);
			}
		}
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (paint != null && shader != null)
		{
			if (transitionStartTime > 0)
			{
				// 处理加载动画效果
				float e = (float) (System.currentTimeMillis() - transitionStartTime) / transitionDuration;
				// Example: with the default 281 ms and 140 ms elapsed, e is about 0.498 and the
				// paint alpha 127. A negative e from a clock moved back, or one past 1, is clamped
				// to 1, which ends the fade.
				if (e < 0 || e > 1) e = 1;
				paint.setAlpha((int) (255 * e));
				if (e >= 1)
				{
					// 完成动画，清除加载动画专用标志变量
					transitionStartTime = 0;
				} else
				{
					// During the fade the placeholder is drawn underneath and another frame is
					// requested so the alpha keeps rising.
					if (defaultDrawable != null) defaultDrawable.draw(canvas);
					invalidateSelf();
				}
			}
			if (mCornerRadius > 0)
			{ // 圆角效果绘制
				canvas.drawRoundRect(mRoundedBounds, mCornerRadius, mCornerRadius, paint);
			} else canvas.drawRect(mRoundedBounds, paint);
		} else if (defaultDrawable != null)
		{
			defaultDrawable.draw(canvas);
			transitionStartTime = 0;
		}
	}

	@Override
	public int getIntrinsicHeight()
	{
		// Intrinsic size prefers the placeholder, then the bitmap, else 0.
		return defaultDrawable != null ? defaultDrawable.getIntrinsicHeight() : bitmap != null? bitmap.getHeight() : 0;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return defaultDrawable != null? defaultDrawable.getIntrinsicWidth() : bitmap != null ? bitmap.getWidth() : 0;
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
		applyBoundsToDefault(bounds);
		// Mode 0 keeps the existing shader and only recomputes the matrix for the new bounds. The
		// new bounds may also make a load possible.
		updateShader(0);
		tryLoad();
	}

	private void applyBoundsToDefault(Rect bounds)
	{
		if (defaultDrawable != null)
		{
			defaultDrawable.setBounds(bounds);
		}
	}

	@Override
	public void setAlpha(int alpha)
	{

	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		colorFilter = cf;
		applyColorFilter();
	}

	private void applyColorFilter()
	{
		if (paint != null) paint.setColorFilter(colorFilter);
	}

	@Override
	public void clearColorFilter()
	{
		super.clearColorFilter();
		colorFilter = null;
		applyColorFilter();
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * The first argument is a response code, not a loadState. 0 applies the bitmap with a fade, 1
	 * (used for cache hits) applies it without one, 3 is ignored, and any other code marks
	 * NO_SOURCE.
	 */
	void setLoadedBitmap(int loadState, Bitmap bitmap)
	{
		switch (loadState)
		{
			case STATE_NONE:
			case FLAG_UPDATE_REFRESH_CACHE:
			{
				this.bitmap = bitmap;
				this.loadState = STATE_LOADED;
				int flag = FLAG_UPDATE_REFRESH_CACHE;
				if (loadState == FLAG_UPDATE_REFRESH_CACHE) flag |= FLAG_NO_TRANSITION;
				// 重新设置内容
				updateShader(flag);
				ILoadDataListener<Bitmap> bitmapLoadListener = bitmapCallback == null ? null : bitmapCallback.get();
				if (bitmapLoadListener != null)
				{
					// The bitmap callback always gets code 0 here; DrawableLoadListener forwards
					// onPostResponse to it separately.
					bitmapLoadListener.onResponse(0, null, this.bitmap);
				}
			}
			break;
			case STATE_NO_SOURCE:
				break;
			default:
			{
				this.loadState = STATE_NO_SOURCE;
			}
			break;
		}
	}

	private void updateShader(int mode)
	{
		boolean shouldRestShader = UMaFlagUtils.isFlagEnabled(mode, FLAG_UPDATE_REFRESH_CACHE);
		boolean skipTransition = UMaFlagUtils.isFlagEnabled(mode, FLAG_NO_TRANSITION);

		if (paint == null)
		{
			// Created lazily with bitmap filtering and anti-aliasing. The stored colour filter is
			// applied now, since an earlier setColorFilter only recorded it.
			paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
			applyColorFilter();
		} else
		{
			// Detached so the check below reattaches whichever shader is current.
			paint.setShader(null);
		}
		if (bitmap == null)
		{
			transitionStartTime = 0;
		} else
		{
			if (shader == null || shouldRestShader)
			{
				shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				// The fade starts only when the shader is rebuilt, transitions are enabled, the
				// drawable is visible and FLAG_NO_TRANSITION is absent.
				transitionStartTime = transitionEnabled && (isVisible()) && !skipTransition ? System.currentTimeMillis() : 0;
			}
			if (paint.getShader() != shader) paint.setShader(shader);

			Rect bounds = getBounds();
			int bw = bitmap.getWidth(), bh = bitmap.getHeight();
			int cx = bounds.left, cy = bounds.top;

			matrix.reset();
			// The larger factor is used so the image covers the bounds. Example: bounds 200x100
			// and a 100x100 bitmap give sw 2, sy 1 and s 2. For CENTER_CROP the 200x200 image is
			// then offset by dx 0 and dy -50, cropping top and bottom equally.
			float sw = bounds.width() / (float) bw, sy = bounds.height() / (float) bh;
			float s;

			// 在绘制纹理之前计算矩阵缩放
			if (mRoundedBounds.width() > 0 && mRoundedBounds.height() > 0)
			{
				// 默认等比例缩放
				s = Math.max(sw, sy);
				float scaleX = s;
				float dx = cx, dy = cy;
				// FIT_START only centres horizontally and keeps the top edge; FIT_END also aligns
				// the bottom; FIT_CENTER and CENTER_CROP centre both axes. Every other type
				// stretches each axis to the bounds separately, ignoring aspect ratio.
				if (scaleType == ImageView.ScaleType.FIT_START)
				{
					dx += (bounds.width() - bw * s) / 2;
				} else if (scaleType == ImageView.ScaleType.FIT_END)
				{
					dx += (bounds.width() - bw * s) / 2;
					dy += bounds.height() - bh * s;
				} else if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_CROP)
				{
					dx += (bounds.width() - bw * s) / 2;
					dy += (bounds.height() - bh * s) / 2;
				} else
				{
					// 其他类型按宽高分别拉伸
					scaleX = sw;
					s = sy;
				}
				// 取消上一次的缩放并重新设置
				matrix.preScale(scaleX, s);
				// Translation is applied after the scale, so dx and dy are in bounds coordinates.
				matrix.postTranslate(dx, dy);
			}
			shader.setLocalMatrix(matrix);
			invalidateSelf();
		}
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart)
	{
		// The incoming visible flag is tested because super.setVisible has not yet updated
		// isVisible.
		if (loadState == STATE_NONE && (ignoreVisibilityChange || visible) && (ignoreAttach || (getCallback() != null && mBoundChangedBefore)))
		{
			load();
		} else if (!visible && !ignoreVisibilityChange)
		{ // 当设置为不可见，取消相关加载并释放资源
			// Hiding cancels a pending request and frees the bitmap, so the image is fetched again
			// when it is shown.
			if (STATE_NEED_RELOAD == loadState) cancelLoad();
			loadState = STATE_NONE;
			release();
		}
		// Any running fade is cut short to full opacity on a visibility change.
		if (transitionStartTime != 0) resetTransition();
		return super.setVisible(visible, restart);
	}

	/**
	 * 取消当前加载后重新加载
	 */
	public void reload()
	{
		// cancelLoad forces NONE, so this also refetches an already loaded image, starting with a
		// cache lookup.
		cancelLoad();
		tryLoad();
	}

	public void setScaleType(ImageView.ScaleType type)
	{
		scaleType = type;
		updateShader(0);
	}

	public void setCacheManager(IImageLoader cacheManager)
	{
		this.cacheManager = new WeakReference<>(cacheManager);
	}

	public IImageProcessor getImageProcessor()
	{
		return imageProcessor;
	}

	public void setImageProcessor(IImageProcessor imageProcessor)
	{
		this.imageProcessor = imageProcessor;
	}

	public void setBitmapCallback(ILoadDataListener<Bitmap> callback)
	{
		this.bitmapCallback = new WeakReference<>(callback);
	}

	public boolean isLoaded()
	{
		return loadState == STATE_LOADED;
	}

	@Nullable
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	private static final class DrawableLoadListener extends LoadDataListener
	{
		private final int requestId;

		/**
		 * A weak reference so a pending request does not keep the drawable alive.
		 */
		private final WeakReference<RemoteDrawable> drawableRef;

		public DrawableLoadListener(RemoteDrawable drawable, int requestId)
		{
			super();
			this.requestId = requestId;
			this.drawableRef = new WeakReference<>(drawable);
		}

		@Override
		public final void onResponse(int code, String message, Object data)
		{
			Bitmap bitmap = (Bitmap) data;
			RemoteDrawable drawable = drawableRef.get();
			// The response code becomes setLoadedBitmap's first argument. A mismatched requestId
			// means a newer request replaced this one, so the result is dropped.
			if (drawable != null && drawable.requestId == requestId) drawable.setLoadedBitmap(code, bitmap);
		}

		@Override
		public final void onPostResponse(int code, Object data)
		{
			super.onPostResponse(code, data);
			RemoteDrawable drawable = drawableRef.get();
			// onPostResponse is forwarded to the bitmap callback only for the current request.
			if (drawable != null && drawable.requestId == requestId)
			{
				ILoadDataListener bitmapLoadListener = drawable.bitmapCallback == null ? null : drawable.bitmapCallback.get();
				if (bitmapLoadListener != null) bitmapLoadListener.onPostResponse(code, data);
			}
		}
	}
}
