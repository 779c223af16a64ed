/*
 * Shows the network error layout and passes a tap on its main area to one refresh listener that
 * the owner registers.
 */
package org.solrirel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.solrirel.R;

public class NetworkLinkErrorView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private NetworkLinkErrorView.RefreshBtnClickListener refreshListener;

    public static interface RefreshBtnClickListener {
        public void onRefreshBtnClick();
    }

    public void setRefreshBtnClickListener(NetworkLinkErrorView.RefreshBtnClickListener listener) {
        refreshListener = listener;
    }

    public NetworkLinkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        LayoutInflater.from(this.context).inflate(R.layout.lite_network_link_error, this);
        // The whole main area acts as the refresh button; no other view gets a listener.
        findViewById(R.id.ll_network_link_error_main).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing before a listener is set, or after it is set to null.
        if (v != null && refreshListener != null) {
            refreshListener.onRefreshBtnClick();
        }
    }
}
