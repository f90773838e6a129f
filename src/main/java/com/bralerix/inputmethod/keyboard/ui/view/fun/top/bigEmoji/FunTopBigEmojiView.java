/*
 * Shows a horizontal, fixed-height strip of big emoji loaded from the network. initViews inflates
 * the layout and finds the views the other methods use. measureHeight applies and publishes the
 * strip height and then starts a fetch. While attached, the view also listens on EventBus for
 * FETCH_BIG_EMOJI events and waits 300 ms before fetching with the event's query, restarting the
 * wait on each new event. Each fetch switches to the loading state, and its callback ends in
 * showResult, which shows either the list or the empty view. The adapter is created on the first
 * non-empty result and reused afterwards.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun.top.bigEmoji;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.adapter.FunBigEmojiAdapter;
import com.bralerix.inputmethod.keyboard.ui.model.BigEmojiEntity;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.KikaRecyclerView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.top.FunTopBaseSubView;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import event.FunEvent;

import utils.PreferenceUtils;
import util.TimeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.InputStateHelper;

import retrofit2.Response;

import feature.FunFeatureUtils;

public class FunTopBigEmojiView extends FunTopBaseSubView {

    /**
     * Container of the inflated layout; showResult makes it visible on every result, whether empty
     * or not.
     */
    private View rootView;
    private View progressBar;
    private View emptyView;
    private View inflatedView;
    /**
     * Null until the first non-empty result; hasData treats a missing adapter as having no data.
     */
    private FunBigEmojiAdapter adapter;
    private KikaRecyclerView emojiRecyclerView;
    /**
     * Pending debounce timer for the latest FETCH_BIG_EMOJI event; it is replaced on each new
     * event and canceled on detach.
     */
    private CountDownTimer delayTimer;

    public FunTopBigEmojiView(Context context) {
        super(context);
    }

    public FunTopBigEmojiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only between attach and detach, because onDetachedFromWindow undoes
        // this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (delayTimer != null) {
            // Cancels a pending debounce so no fetch starts after the view has left the window.
            delayTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so inflatedView is the
        // layout's own root rather than this view.
        inflatedView = inflater.inflate(R.layout.layout_fun_top_big_emoji, this, false);
        addView(inflatedView);
        emojiRecyclerView = inflatedView.findViewById(R.id.fun_big_emoji);
        rootView = inflatedView.findViewById(R.id.root);
        progressBar = inflatedView.findViewById(R.id.progressBar);
        emptyView = inflatedView.findViewById(R.id.ll_empty);
        // Horizontal and not reversed, so the first item sits at the left edge and
        // scrollToPosition(0) in showResult returns to it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        emojiRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public int measureHeight() {
        // Redraws any items already loaded, before the fetch below switches the strip into its
        // loading state.
        refreshData();
        int bigEmojiHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_fun_top_big_emoji_height);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = bigEmojiHeight;
        setLayoutParams(params);
        // Publishes the applied height to InputStateHelper as the fun-top height.
        InputStateHelper.setFunTopHeight(bigEmojiHeight);
        requestBigEmoji("");
        // Returns the same dimension that was just applied to the layout params.
        return getResources().getDimensionPixelSize(R.dimen.keyboard_fun_top_big_emoji_height);
    }

    public void clearState() {

    }

    /**
     * False when there is no adapter yet or its data is null or empty; only in that case does
     * refreshData skip notifying.
     */
    private boolean hasData() {
        return !(adapter == null
                || adapter.getData() == null
                || adapter.getData().isEmpty()
        );
    }

    private void refreshData() {
        if (hasData()) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showLoading() {
        // progressBar is set only by initViews, which also sets the list and empty views, so this
        // check keeps an early call from touching null views.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            emojiRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showResult(List<BigEmojiEntity.BigEmojiData> list) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        rootView.setVisibility(View.VISIBLE);
        // Null arrives from the request's error path, which also covers a response with no items,
        // and shows the empty view in place of the list.
        if (list == null || list.isEmpty()) {
            FunFeatureUtils.onRequestResult("");
            emptyView.setVisibility(View.VISIBLE);
            emojiRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            FunFeatureUtils.onRequestResult("");
            if (adapter == null) {
                // Created lazily and attached once; later results only replace its data.
                adapter = new FunBigEmojiAdapter();
                emojiRecyclerView.setAdapter(adapter);
            }
            adapter.setData(list);
            // Resets the scroll so that a new result starts at its first item instead of keeping
            // the previous offset.
            emojiRecyclerView.scrollToPosition(0);
            emojiRecyclerView.setVisibility(View.VISIBLE);
            // Stores the current time in preferences after each non-empty result.
            PreferenceUtils.putString(AppHolder.getInstance().getContext(), "", TimeUtils.now());
        }
    }

    private void requestBigEmoji(String query) {
        FunFeatureUtils.onRequestStart();
        // Hides the list and the empty view while the request is in flight.
        showLoading();
        RequestManager.getInstance().getApiService()
                .fetchBigEmojis(query)
                .enqueue(new RequestManager.ResponseCallback<ResultData<BigEmojiEntity>>() {
                    @Override
                    public void onError() {
                        super.onError();
                        showResult(null);
                    }

                    @Override
                    public void success(Response<ResultData<BigEmojiEntity>> response, ResultData<BigEmojiEntity> result) {
                        BigEmojiEntity bigEmojiEntity = result.data;
                        // A missing entity or an empty item list is handled exactly like a failed
                        // request.
                        if (bigEmojiEntity == null
                                || bigEmojiEntity.getData() == null
                                || bigEmojiEntity.getData().isEmpty()
                        ) {
                            onError();
                        } else {
                            List<BigEmojiEntity.BigEmojiData> data = bigEmojiEntity.getData();
                            showResult(data);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.FETCH_BIG_EMOJI) {
            if (event.data instanceof String) {
                // The default is true, so the fetch goes ahead unless the switch has been stored
                // as false.
                boolean funTopSwitchState = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), "key_fun_top_switch_state", true);
                if (!funTopSwitchState) {
                    return;
                }
                // Cancelling the earlier timer means only the last of several events within 300 ms
                // reaches requestBigEmoji. For example, events at 0, 100 and 250 ms lead to one
                // fetch at about 550 ms, using the third query.
                if (delayTimer != null) {
                    delayTimer.cancel();
                }
                // 延迟300 ms 再请求，期间有新事件则重新计时
                final String data = (String) event.data;
                // The 1 ms tick interval is unused, since only onFinish does anything.
                // CountDownTimer posts its callbacks on the looper of the thread that started it,
                // here the main thread because the subscription runs in MAIN mode.
                delayTimer = new CountDownTimer(300, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        requestBigEmoji(data);
                    }
                }.start();
            }
        }
    }
}
