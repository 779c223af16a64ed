/*
 * Places a LoadMoreRecyclerView inside a SwipeRefreshLayout, sets that container as the
 * MultiStateLayout content view, and loads list data over the network. A caller sets the url, HTTP
 * method, params, parser, adapter and optional strategies, then calls showContentViews for a first
 * load or hideContentViews for a refresh. Both paths go through loadData, which either delegates
 * to a CustomLoadPolicy or builds a request whose result goes to one shared PullDataCallback. When
 * caching is on, a stored response is parsed and delivered before the network call. The loading
 * flag blocks overlapping requests.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.account.net.impl.INetAssembler;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;
import org.ellalor.credit.adapter.LoadMoreAdapter;
import org.ellalor.credit.net.CacheNetStrategy;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CacheHelper;

public class PullRecyclerLayout<T> extends MultiStateLayout {

    protected LoadMoreRecyclerView recyclerView;
    protected int httpMethod;
    /**
     * loadData starts a request only while this is false. This class only ever sets it to true, so
     * another load can proceed only after other code clears it.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    protected String url;
    protected String requestParams;
    protected LoadMoreAdapter<T> adapter;
    OnRequestFinishedListener requestFinishedListener;
    /**
     * The LoadType of the latest loadData call. It is stored before the busy check, so a call
     * skipped because a request is running still overwrites it.
     */
    int loadType;
    boolean loadedFromCache;
    private AbstractNetParser<T> parser;
    private boolean swipeEnabled = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private INetCallback<T> netCallback = new PullDataCallback(this);
    private CustomLoadPolicy customLoadPolicy;
    boolean appendLastId;
    /**
     * Value sent as last_id when appendLastId is on. LOAD_FIRST and REFRESH reset it to 0; nothing
     * in this class advances it.
     */
    int lastId = 0;
    private INetStrategy[] netStrategies;
    private boolean cacheEnabled;

    public PullRecyclerLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs from the superclass constructor chain, so a subclass overriding initView executes
        // before that subclass's own field initializers.
        initView(context, attrs);
    }

    public PullRecyclerLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerLayout(final Context context) {
        this(context, null);
    }

    protected void initView(final Context context, final AttributeSet attrs) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setMultiStateLayout(this);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GRAY);
        // The pull distance that triggers a refresh, in pixels.
        swipeRefreshLayout.setDistanceToTriggerSync(200);

        // The swipe container, not the recycler, becomes the content view, so pull-to-refresh
        // wraps the whole list.
        setContentView(swipeRefreshLayout);
    }

    /**
     * @return Content container view
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Returns a new, unattached container when the field is null, so changes made to that
        // instance do not reach this layout.
        return swipeRefreshLayout == null ? new SwipeRefreshLayout(getContext()) : swipeRefreshLayout;
    }

    /**
     * @param swipeRefreshLayout Content container view
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Replaces only the reference. The recycler stays in the original container, which remains
        // the content view; setSwipeEnabled then acts on the new one.
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * @param customLoadPolicy custom policy that replaces the built-in loading
     */
    public void setCustomLoadPolicy(CustomLoadPolicy customLoadPolicy) {
        this.customLoadPolicy = customLoadPolicy;
    }

    @Override
    protected void onEmptyViewCreated(final ViewGroup view) {
        super.onEmptyViewCreated(view);
        // Captures swipeEnabled at creation time; a later setSwipeEnabled call touches only
        // swipeRefreshLayout, not this view.
        view.setEnabled(swipeEnabled);
        // A tap on the empty view goes to RetryClickListener, while the error view uses
        // ButtonClickListener instead.
        view.setOnClickListener(new RetryClickListener(this));
        // Moves the refresh spinner's start and end positions down by the superclass's top padding
        // so it clears that space.
        if (extraTopPadding != 0 && view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setProgressViewOffset(false, extraTopPadding, extraTopPadding);
        }
    }

    @Override
    protected void onErrorViewCreated(final ViewGroup view) {
        super.onErrorViewCreated(view);
        view.setEnabled(swipeEnabled);
        view.setOnClickListener(new ButtonClickListener(this));
        if (extraTopPadding != 0 && view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setProgressViewOffset(false, extraTopPadding, extraTopPadding);
        }
    }

    public int getHeaderCount() {
        // One header is counted whenever extra top padding is positive; otherwise none.
        return extraTopPadding > 0 ? 1 : 0;
    }

    public LoadMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnRequestSuccessListener(final OnRequestFinishedListener requestSuccessListener) {
        this.requestFinishedListener = requestSuccessListener;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(final String requestParams) {
        this.requestParams = requestParams;
    }

    public T getData() {
        if (adapter == null) {
            // Fails fast instead of returning null data when no adapter is set.
            throw new RuntimeException("adapter is null, must invoke setAdapter method before.");
        }
        return adapter.getData();
    }

    /**
     * Accepts a raw adapter and stores it unchecked as LoadMoreAdapter<T>, which also attaches it
     * to the recycler.
     */
    public void setAdapter(final LoadMoreAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Load data from web first time.
     */
    public void showContentViews() {
        loadData(LoadType.LOAD_FIRST);
    }

    public void loadData(final int loadType) {
        // With neither a url nor a custom policy, the call does nothing.
        if (TextUtils.isEmpty(url) && customLoadPolicy == null) {
            return;
        }
        if (customLoadPolicy != null) {
            // A custom policy replaces the whole built-in path, so loadType, the loading flag and
            // lastId are left untouched.
            customLoadPolicy.load(adapter);
        } else {
            this.loadType = loadType;
            if (!loading.get()) {
                loading.set(true);
                loadedFromCache = false;
                String url = this.url;
                RequestBody requestBody = null;
                if (requestParams != null) {
                    // Works on a copy so last_id is not appended to the stored params again on
                    // each call; "a=1" becomes "a=1&last_id=0" every time.
                    StringBuffer requestParams = new StringBuffer(this.requestParams);
                    if (appendLastId) {
                        if (loadType == LoadType.LOAD_FIRST || loadType == LoadType.REFRESH) {
                            lastId = 0;
                        }
                        requestParams.append("&last_id=").append(lastId);
                    }
                    try {
                        // method 34 sends the params in the url instead of a body
                        if (httpMethod == 34) {
                            // The encoded params are concatenated directly onto the url with no
                            // separator added here. Other methods send them as a form-urlencoded
                            // body. Any exception is swallowed and the request goes out without
                            // params.
                            url = this.url.concat(NetParamsProvider.encoded(requestParams.toString()));
                        } else {
                            requestBody = RequestBody.create(FORM_MEDIA_TYPE, requestParams.toString());
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (cacheEnabled) {
                    try {
                        // The cache is keyed by the bare url, so every param set and last_id for
                        // that url shares one entry.
                        String cached = CacheHelper.getInstance(getContext()).getCache(this.url);
                        if (!TextUtils.isEmpty(cached)) {
                            if (parser != null) {
                                // The cached result is delivered synchronously through the same
                                // callback before the network request, so the callback can see two
                                // successes: cached, then fresh.
                                netCallback.onSuccess(parser.parse(true, cached));
                            }
                            // Marked as loaded from cache even when no parser exists to deliver
                            // the data.
                            loadedFromCache = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Strategies are added in a fixed order: the header strategy first, then the cache
                // strategy when enabled, then caller strategies in array order.
                INetAssembler assembler = NetClientFactory.provideClient(getContext())
                        .newAssembler()
                        .url(url)
                        .method(httpMethod)
                        .addNetStrategy(new HeaderStrategy(getContext()))
                        .parser(parser)
                        .requestBody(requestBody)
                        .callback(netCallback);
                if (cacheEnabled) {
                    assembler.addNetStrategy(new CacheNetStrategy(getContext(), this.url));
                }

                if (netStrategies != null) {
                    for (INetStrategy netStrategy : netStrategies) {
                        assembler.addNetStrategy(netStrategy);
                    }
                }
                assembler.build().execute();
            }
        }
    }

    public LoadMoreAdapter<T> getAdapter() {
        return adapter;
    }

    public void showEmptyView() {
        // Turns on the refresh indicator of each content, error or empty view that is a visible
        // SwipeRefreshLayout; it does not change which view is shown.
        if (contentView != null && contentView instanceof SwipeRefreshLayout && contentView.getVisibility() == View.VISIBLE) {
            ((SwipeRefreshLayout) contentView).setRefreshing(true);
        }
        if (errorView != null && errorView instanceof SwipeRefreshLayout && errorView.getVisibility() == View.VISIBLE) {
            ((SwipeRefreshLayout) errorView).setRefreshing(true);
        }
        if (emptyView != null && emptyView instanceof SwipeRefreshLayout && emptyView.getVisibility() == View.VISIBLE) {
            ((SwipeRefreshLayout) emptyView).setRefreshing(true);
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        // Only the main container is updated; empty and error views pick up the flag when they are
        // created.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    public OnRequestFinishedListener getOnRequestFinishedListener() {
        return requestFinishedListener;
    }

    public void hideLoadingView() {
        // Unlike showEmptyView, this stops the indicator on all three views whether or not they
        // are visible.
        if (contentView != null && contentView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) contentView).setRefreshing(false);
        }
        if (errorView != null && errorView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) errorView).setRefreshing(false);
        }
        if (emptyView != null && emptyView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) emptyView).setRefreshing(false);
        }
    }

    /**
     * Refresh data from web.
     */
    public void hideContentViews() {
        loadData(LoadType.REFRESH);
    }


    /**
     * Set the net data parser.
     *
     * @param callback parser.
     */
    public void setNetDataParser(INetParser<T> callback) {
        // A parser that is not an AbstractNetParser fails here with ClassCastException; null
        // passes through.
        this.parser = (AbstractNetParser<T>) callback;
    }

    /**
     * Set the net request method.
     *
     * @param method http method
     */
    public void setHttpMethod(int method) {
        this.httpMethod = method;
    }

    /**
     * Set net request strategy.
     *
     * @param netStrategies netStrategies
     */
    public void setNetStrategy(INetStrategy... netStrategies) {
       // Keeps the varargs array itself. Calling with no arguments stores an empty array, which
       // adds no strategies.
       this.netStrategies = netStrategies;
    }

    /**
     * is the request need append last_id param
     *
     * @param append append or not
     */
    public void setAppendLastId(boolean append) {
        this.appendLastId = append;
    }

    /**
     * To enable the cache feature or not
     *
     * @param enabled enabled
     */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    /**
     * Request finished callback.
     *
     * @param <T>
     */
    public interface OnRequestFinishedListener<T> {

        void onSuccess(int error_no, T data);

        void afterSuccess(int error_no, T data);

        void onFailure(int error_no, T data);
    }

    public interface CustomLoadPolicy {
        /**
         * Receives the current adapter, which is null if setAdapter has not been called.
         */
        void load(RecyclerView.Adapter adapter);
    }

    /**
     * Source retention only, so the constants are plain ints at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
        int LOAD_FIRST = 0x10;
        int REFRESH = 0x11;
        int LOAD_MORE = 0x12;
    }

    /**
     * Content type of the request body for every HTTP method except 34.
     */
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
}
