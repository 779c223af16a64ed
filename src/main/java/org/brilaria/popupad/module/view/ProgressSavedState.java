/*
 * Holds a single float progress value next to the base View state across save and restore. Saving
 * writes the parent state and then the float, and CREATOR rebuilds it by reading in that same
 * order.
 */
package org.brilaria.popupad.module.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class   ProgressSavedState extends View.BaseSavedState
{
	private float progress;

	ProgressSavedState(Parcelable parcelable)
	{
		super(parcelable);
	}

	private ProgressSavedState(Parcel source)
	{
		super(source);
		// This read must follow super(source) and match the order in writeToParcel, or the float
		// would be read from the wrong bytes.
		this.progress = source.readFloat();
	}

	public float getProgress()
	{
		return progress;
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeFloat(this.progress);
	}

	public static final Parcelable.Creator<ProgressSavedState> CREATOR = new Parcelable.Creator()
	{
		@Override
		public ProgressSavedState createFromParcel(Parcel source)
		{
			return new ProgressSavedState(source);
		}

		@Override
		public ProgressSavedState[] newArray(int size)
		{
			return new ProgressSavedState[size];
		}
	};
}
