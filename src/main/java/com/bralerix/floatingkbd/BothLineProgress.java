/*
 * A LinearLayout used as a horizontal bar whose layout width grows from 0 to the screen width on
 * an RxJava interval. startProgress resets the width, computes a per-tick step from the requested
 * duration and subscribes to a 10 ms interval that is observed on the main thread. Each tick adds
 * the step until the width reaches maxWidth; then, if a listener is set, it is called and the
 * interval is disposed. stopProgress disposes any interval, sets the width back to 0 and hides the
 * view.
 */
package com.bralerix.floatingkbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * 从左到右的进度条，最大宽度是屏幕的宽度；
 * 每10毫秒按固定的步长增加宽度，到达屏幕宽度后通知监听者。
 */
public class BothLineProgress extends LinearLayout {
    private Context context;
    private Disposable progressDisposable;
    /**
     * Set to true by startProgress and cleared only by stopProgress; reaching full width doesn't
     * clear it.
     */
    private AtomicBoolean running;

    //单位10毫秒能走的宽度
    private float widthStep = 1;

    //进度条的宽度，默认是0；
    private float progressWidth;
    //进度条的最大宽度
    private int maxWidth;

    private ViewGroup.LayoutParams layoutParams;

    public interface BothLineProgressFinishListener {
        void onFinish();
    }

    private BothLineProgressFinishListener finishListener;

    public BothLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutParams = null;
        progressWidth = 0;
        maxWidth = 0;
        widthStep = 1;
        running = new AtomicBoolean(false);
        this.context = context;
        initScreenWidth();
    }

    public BothLineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutParams = null;
        progressWidth = 0;
        maxWidth = 0;
        widthStep = 1;
        running = new AtomicBoolean(false);
        this.context = context;
        initScreenWidth();
    }

    private void initScreenWidth() {
        // Read once from the display metrics at construction; later size changes don't update it.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前是否在执行进度动画
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * 在 millis 毫秒内从0渐变到屏幕宽度
     */
    public void startProgress(long millis) {
        running.set(true);

        //默认从0开始进度条的走
        progressWidth = 0;

        // Every tick in onNext writes to this same params object, so the view needs layout params
        // by this point.
        layoutParams = getLayoutParams();
        if (layoutParams != null && layoutParams.width != progressWidth) {
            layoutParams.width = (int) progressWidth;
            setLayoutParams(layoutParams);
        }

        // Pixels per 10 ms tick: a 1080 px screen over 2000 ms gives 200 ticks and a step of 5.4
        // px.
        widthStep = (maxWidth - progressWidth) / ((float) millis / 10);

        // Disposes an earlier run so two intervals don't both grow the width.
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }

        setVisibility(VISIBLE);

        // Ticks are emitted off the main thread and delivered on it, so the layout changes happen
        // on the UI thread.
        Observable.interval(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called during subscribe, which lets stopProgress or a later start
                        // dispose this run.
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The last step may pass maxWidth, and the float width is truncated to an
                        // int for layout. The full width is only detected on the following tick,
                        // so the listener fires one tick after the bar is full.
                        boolean progress = progressWidth < maxWidth;

                        if (progress) {
                            progressWidth += widthStep;
                            layoutParams.width = (int) progressWidth;
                            setLayoutParams(layoutParams);
                        } else {
                            if (finishListener != null) {
                                finishListener.onFinish();
                                if (progressDisposable != null) {
                                    progressDisposable.dispose();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void stopProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        //进度条的宽度重置为0
        progressWidth = 0;
        // layoutParams is null until startProgress has run, and the width check skips a layout
        // pass when the width is already 0.
        if (layoutParams != null && layoutParams.width != progressWidth) {
            layoutParams.width = (int) progressWidth;
            setLayoutParams(layoutParams);
        }

        setVisibility(GONE);

        running.set(false);
    }

    public void setOnBothLineProgressFinishListener(BothLineProgressFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
