/*
 * Shows the credit center as a vertical list built on BaseListFragment. The fragment supplies the
 * URL, request body, parser, a single network strategy and the adapter, and turns caching on,
 * while fetching and binding stay in the base class. Creating the fragment starts CreditService,
 * and once the view exists it adds a spacing decoration and turns off change animations. The
 * adapter is kept in a field so that notifyCreditScore and notifyTask can later push a new score
 * or task into the list in place.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;
import org.ellalor.credit.adapter.CreditCenterAdapter;
import org.ellalor.credit.adapter.LoadMoreAdapter;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.entity.CreditCenterModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.CreditCenterParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.net.ScoreNetStrategy;
import org.ellalor.credit.utils.CreditUtils;

@NotProguard
public class OwnCreditFragment extends BaseListFragment<CreditCenterModel> {

    /**
     * Set only in setAdapter and null before then, which is why both notify methods check it
     * first.
     */
    CreditCenterAdapter ownCreditAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host outside the BaseCreditActivity hierarchy triggers log event 9; attaching
        // goes on normally either way.
        if (!(activity instanceof BaseCreditActivity)) {
            UIController.getInstance().getLogWatcher().log(9);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is passed so the service start is not bound to this fragment's
        // host activity.
        CreditService.startService(getContext().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_credit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.credit_line_color));
        paint.setStyle(Paint.Style.FILL);

        // The decoration gets two top spacings in pixels: one read from a dimension resource and
        // one fixed at 10dp, so a density of 3.0 gives 30px.
        final int updateSpaceTop = mContext.getResources().getDimensionPixelOffset(R.dimen.credit_item_space);
        final int taskSpaceTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final OwnCreditSpaceDecoration spaceDecoration = new OwnCreditSpaceDecoration(this, updateSpaceTop, taskSpaceTop);

        // The cast expects the base class to have installed a DefaultItemAnimator and throws
        // ClassCastException for any other animator. Without change animations, in-place updates
        // such as setCredit or setTask rebind the row without a cross-fade.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerview.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerview.addItemDecoration(spaceDecoration);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.default_points);
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean enableCache() {
        return true;
    }

    @Override
    protected INetParser<CreditCenterModel> setNetDataParser() {
        return new CreditCenterParser(mContext);
    }

    @Override
    protected String setUrl() {
        // The URL is derived from the current context each time the base class asks for it.
        return NetParamsProvider.Url.CREDIT_CENTER(mContext);
    }

    @Override
    protected String setRequestParams() {
        // The request body is the basic parameter set turned into a string by CreditUtils.
        return CreditUtils.getRequestString(NetParamsProvider.Request.buildBasicParams(mContext));
    }

    @Override
    protected LoadMoreAdapter<CreditCenterModel> setAdapter() {
        // The field must be assigned here, because it is the only reference the notify methods
        // use.
        ownCreditAdapter = new CreditCenterAdapter(mContext, recyclerview);
        return ownCreditAdapter;
    }

    @Override
    public INetStrategy[] setNetStrategy() {
        return new INetStrategy[]{new ScoreNetStrategy(mContext)};
    }

    /**
     * Forwards the value to the adapter and does nothing if the adapter has not been created yet.
     */
    public void notifyCreditScore(long value) {
        if (ownCreditAdapter != null) {
            ownCreditAdapter.setCredit(value);
        }
    }

    /**
     * Looks the current task up again by its id and replaces it only when found. Missing adapter
     * data, a null task or an id that matches nothing all leave the list unchanged.
     */
    public void notifyTask() {
        if (ownCreditAdapter != null && ownCreditAdapter.getData() != null) {
            CreditCenterModel model = ownCreditAdapter.getData();
            if (model.task != null) {
                CreditTaskModel task = CreditTaskModel.loadTaskById(getContext(), model.task.taskId);
                if (task != null) {
                    ownCreditAdapter.setTask(task);
                }
            }
        }
    }
}
