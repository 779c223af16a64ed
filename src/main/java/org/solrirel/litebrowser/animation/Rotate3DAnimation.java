/*
 * Rotates a view about its own centre around the X axis (vertical mode) or the Y axis, from 0 to
 * endDegrees. The angle grows linearly over 500 ms by default. The setters must be called before
 * the animation starts. Each frame, applyTransformation builds the matrix from a Camera, using the
 * centre found in initialize, and the final frame is kept afterwards.
 */
package org.solrirel.litebrowser.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {
	public static final boolean DEBUG = false;
	private static final String TAG = Rotate3DAnimation.class.getSimpleName();

	private Camera camera;
	private int centerX;
	private int centerY;
	/**
	 * With reverse set, the sweep runs from -endDegrees to 0 instead of from 0 to endDegrees.
	 */
	private boolean reverse = false;
	private boolean vertical = true;
	private float endDegrees = -90.0f;
	/**
	 * This is a multiple of half the view's width. It shifts the rotation axis off centre; 0 keeps
	 * it through the centre.
	 */
	private float fromOffset = 0.0f;

	/**
	 * 
	 * If reverse==true, the ending angle will be 0.
	 * By default, reverse is false and vertical is true.
	 * 
	 * @param reverse
	 */
	public Rotate3DAnimation(boolean reverse) {
		camera = new Camera();
		this.reverse = reverse;
		setDuration(500);
		setInterpolator(new LinearInterpolator());
	}
	
	/**
	 * if vertical==false, it's horizontal.
	 * 
	 * @param vertical
	 */
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	public void setFromOffset(float fromOffset) {
		this.fromOffset = fromOffset;
	}
	
	public void startOffset(long offset) {
		this.setStartOffset(offset);
	}

	// reverse==false: rotates from 0 to endDegrees
	public void setEndDeg(float endDegrees) {
		this.endDegrees = endDegrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// These half sizes are used both as the pivot and as the unit for fromOffset.
		centerX = width / 2;
		centerY = height / 2;
		
		// Maintain the result of this animation
		setFillAfter(true);
		
		if (getInterpolator() == null) {
			setInterpolator(new LinearInterpolator());
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Shifting time to the range -1..0 makes the animation end at angle 0. For example, with
		// endDegrees -90 and reverse set, time 0 gives 90 degrees and time 1 gives 0.
		if (reverse) {
			interpolatedTime--;
		}
		
		final Matrix matrix = transformation.getMatrix();
		// The save/restore pair keeps this frame's translate and rotate from adding up on the
		// shared Camera across frames.
		camera.save();
		if (vertical) { // rotate along with x axis
			camera.translate(0, fromOffset * centerX, 0.0f);
			camera.rotateX(endDegrees * interpolatedTime);
			camera.translate(0.0f, -fromOffset * centerX, 0.0f);
		}
		else {
			camera.translate(fromOffset * centerY, 0, 0.0f);
			camera.rotateY(endDegrees * interpolatedTime);
			camera.translate(-fromOffset * centerY, 0, 0.0f);
		}
		
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the origin to the view centre before the camera matrix, and back after it, makes
		// the rotation pivot on the centre instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);

		transformation.setTransformationType(Transformation.TYPE_BOTH);
	}
}
