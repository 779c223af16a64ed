package org.ellalor.account.ui.data;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Where the login screen goes after a successful login (intent extra "jump_config_data"): the
 * component to open with its extras. NO_JUMP means the login screen just closes.
 */
public class JumpConfigData implements Parcelable {
    public static final JumpConfigData NO_JUMP = new JumpConfigData(null, null);

    public final ComponentName componentName;
    public final Bundle data;

    public JumpConfigData(ComponentName componentName, Bundle data) {
        this.componentName = componentName;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by component, and by having data or none, so NO_JUMP is known after a parcel trip.
        return o instanceof JumpConfigData
                && Objects.equals(componentName, ((JumpConfigData) o).componentName)
                && (data == null) == (((JumpConfigData) o).data == null);
    }

    @Override
    public int hashCode() {
        return componentName == null ? 0 : componentName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(componentName, flags);
        dest.writeBundle(data);
    }

    public static final Creator<JumpConfigData> CREATOR = new Creator<JumpConfigData>() {
        @Override
        public JumpConfigData createFromParcel(Parcel source) {
            return new JumpConfigData(
                    (ComponentName) source.readParcelable(ComponentName.class.getClassLoader()),
                    source.readBundle(JumpConfigData.class.getClassLoader()));
        }

        @Override
        public JumpConfigData[] newArray(int size) {
            return new JumpConfigData[size];
        }
    };
}
