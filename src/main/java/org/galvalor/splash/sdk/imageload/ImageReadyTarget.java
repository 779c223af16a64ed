/*
 * Glide target that draws nothing and only signals when an image has loaded: onResourceReady calls
 * the listener, and every other lifecycle callback is ignored.
 */
package org.galvalor.splash.sdk.imageload;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ImageReadyTarget implements Target {

  public interface OnReadyListener {
    void onReady();
  }

  @Override public final void onLoadStarted(Drawable placeholder) {

  }

  @Override public final void onLoadFailed(Exception e, Drawable errorDrawable) {

  }

  @Override public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
    // A failed load never reaches the listener; only a successful resource does, and a null
    // listener is skipped.
    if (listener != null) {
      listener.onReady();
    }
  }

  @Override public final void onLoadCleared(Drawable placeholder) {

  }

  @Override public final void getSize(SizeReadyCallback cb) {
    // Asks for the image at its original size, so loading does not wait for any view to be
    // measured.
    cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
  }

  @Override public final void setRequest(Request request) {

  }

  /**
   * setRequest discards the request and this always returns null, so no earlier request is ever
   * found attached to this target.
   */
  @Override public final Request getRequest() {
    return null;
  }

  @Override public final void onStart() {

  }

  @Override public final void onStop() {

  }

  @Override public final void onDestroy() {

  }

  private OnReadyListener listener;

  public ImageReadyTarget(OnReadyListener listener) {
    this.listener = listener;
  }

}
