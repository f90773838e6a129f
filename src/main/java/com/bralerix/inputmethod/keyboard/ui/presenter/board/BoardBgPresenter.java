/*
 * Drives the keyboard background: a bottom-aligned ImageView showing the theme's
 * keyboardBackground drawable or a cached blurred copy, plus at most one overlay above it. That
 * overlay is a theme video, a sensor-driven parallax GL surface, or a live back-camera preview for
 * a transparent look. Each init method removes the other overlays before adding its own, and bind
 * clears them all. The class is its own LifecycleOwner: bind, onStart, onStop and unBind push
 * events into mLifecycleRegistry, CameraX binds the preview to it, and background tasks check it
 * before touching state. Slow work runs on a shared executor and posts results back to the view.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.common.util.concurrent.ListenableFuture;
import com.zalrara.parallax.image.feature.parallax.engine.gl.ParallaxSurfaceView;
import com.zalrara.parallax.image.feature.parallax.model.ParallaxImage;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;
import com.bralerix.widget.VideoPlayer;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.util.concurrent.Executor;

import config.FeatureFlags;

import util.BitmapUtils;

import helper.InputStateHelper;

import theme.ThemeManager;

import com.yqritc.scalablevideoview.ScalableType;

public class BoardBgPresenter extends BasePresenter implements LifecycleOwner {
    private static final String TAG = "BoardBgPresenter";
    /**
     * 背景视频播放
     */
    private Uri mVideoUri;
    /**
     * Video overlay, created by initVideoView and appended after the container's existing
     * children; bind and the other two init methods remove it and set this to null.
     */
    private VideoPlayer mBgVideoView;
    /**
     * Theme drawable read in bind; switchToNormal shows it and initBlurBackground samples it.
     */
    private Drawable mBackground;
    /**
     * Blurred copy of mBackground, null until built; bind and refreshBgHeight reset it so the next
     * switchToBlur rebuilds it at the current size.
     */
    private BitmapDrawable mBlurBackground;

    /**
     * Shared background executor for building the blur and loading the parallax image, keeping
     * that work off the main thread.
     */
    private final Executor mExecutor = gk.ExecutorPool.EXECUTOR;
    /**
     * Engine and surface are created together in initParallaxView and cleared together in
     * destroyParallaxView; pause and resume do nothing while the engine is null.
     */
    private parallaxengine.ParallaxEngine mGLEngine;
    private ParallaxSurfaceView mParallaxSurfaceView;

    /**
     * Camera use case and selector are kept after the first bind so initTransparentKeyboard can
     * rebind them without rebuilding; unBind clears both.
     */
    private Preview mPreview;
    private PreviewView mCameraPreviewView;
    private CameraSelector mCameraSelector;
    /**
     * Loops the video and starts it as soon as prepareAsync finishes; startVideoPlay passes it in.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    };

    /**
     * The engine is destroyed before its surface leaves the hierarchy. The background task also
     * posts this to the main thread when the theme has no parallax image.
     */
    private void destroyParallaxView() {
        if (mGLEngine != null) {
            mGLEngine.destroy();
            mGLEngine = null;
        }
        if (mParallaxSurfaceView != null) {
            ((ViewGroup) view).removeView(mParallaxSurfaceView);
            mParallaxSurfaceView = null;
        }
    }

    /**
     * The camera is unbound from this lifecycle before its preview leaves the hierarchy, so it
     * does not keep running behind another background.
     */
    private void removeCameraPreview() {
        if (mCameraPreviewView != null) {
            if (mPreview != null) {
                try {
                    // get() waits for the camera provider; any failure is only printed, and the
                    // preview view is still removed.
                    ProcessCameraProvider.getInstance(view.getContext()).get().unbind(mPreview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((ViewGroup) view).removeView(mCameraPreviewView);
            mCameraPreviewView = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initBlurBackground() {
        // The blur is built once and then cached; bind and refreshBgHeight clear the cache.
        // Drawables other than bitmaps and nine-patches get no blur.
        if (mBlurBackground == null && mBackground != null) {
            if (mBackground instanceof BitmapDrawable || mBackground instanceof NinePatchDrawable) {
                int w = view.getWidth();
                int h = view.getHeight();
                // Before the container is laid out its size is 0, so the expected keyboard size is
                // used instead.
                if (w == 0 || h == 0) {
                    w = InputStateHelper.getKeyboardWidth();
                    h = InputStateHelper.getKeyboardHeight();
                }
                // The blur works on a third-size sample, e.g. 1080 x 720 gives 360 x 240. A side
                // below 3 truncates to 0, createBitmap then throws, the catch below swallows it
                // and the cache stays null.
                int sampleW = (int) (w * 0.33333334f);
                int sampleH = (int) (h * 0.33333334f);
                try {
                    Bitmap bitmap = Bitmap.createBitmap(sampleW, sampleH, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    if (mBackground instanceof BitmapDrawable) {
                        Bitmap original = ((BitmapDrawable) mBackground).getBitmap();
                        if (original != null) {
                            // The whole bitmap is stretched into the sample, ignoring its aspect
                            // ratio.
                            canvas.drawBitmap(original, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                        }
                    } else {//ninepatch drawable
                        // The nine-patch is drawn at sample size, then its bounds are restored so
                        // the on-screen drawable keeps its layout.
                        Rect bounds = mBackground.copyBounds();
                        mBackground.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        mBackground.draw(canvas);
                        mBackground.setBounds(bounds);
                    }
                    Bitmap blurBitmap = BitmapUtils.blur(
                            view.getContext(), bitmap, 25);
                    mBlurBackground = new BitmapDrawable(view.getResources(), blurBitmap);
                    // The sample is recycled only if blur returned a different bitmap, so a result
                    // that reuses the sample stays valid.
                    if (bitmap != blurBitmap) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failures are ignored, leaving the player without a source; startVideoPlay calls this again
     * when the player has no MediaPlayer.
     */
    private void initVideoDataSource() {
        try {
            mBgVideoView.setDataSource(view.getContext(), mVideoUri);
            mBgVideoView.setScalableType(ScalableType.FIT_XY);
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the lifecycle to CREATED, reloads the theme's video URI and background, drops the blur
     * cache and tears down every overlay, leaving only the static image. Callers must call an init
     * method again to restore video, parallax or camera. The video URI is only stored here, not
     * played.
     */
    @Override
    protected void bind(Object data) {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mVideoUri = ThemeManager.getInstance().getUri("keyboardBackgroundVideo");
        mBackground = ThemeManager.getInstance().getDrawable("keyboardBackground");
        mBlurBackground = null;
        if (mBgVideoView != null) {
            ((ViewGroup) view).removeView(mBgVideoView);
            mBgVideoView = null;
        }
        removeCameraPreview();
        destroyParallaxView();
        getBackgroundImageView().setBackground(mBackground);
    }

    /**
     * ON_DESTROY makes CameraX release anything bound to this owner and makes pending parallax
     * tasks return early. Only the parallax overlay is removed here; the video and camera views
     * stay in the container until the next bind or init call.
     */
    @Override
    protected void unBind() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mCameraSelector = null;
        mPreview = null;
        destroyParallaxView();
    }

    /**
     * Returns the background ImageView, creating it on first use at child index 0 so it sits
     * behind everything, aligned to the parent's bottom. Its height is derived from the suggestion
     * strip height. Overlays are later inserted directly above it, at its index plus one. Later
     * calls find it by id.
     */
    private ImageView getBackgroundImageView() {
        ImageView imageView = aQuery.getView().findViewById(R.id.keyboard_bg_imageview);
        if (imageView != null) {
            return imageView;
        }
        int functionStripHeight = aQuery.getContext().getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        int height = InputStateHelper.getBackgroundHeight(functionStripHeight);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
        imageView.setId(R.id.keyboard_bg_imageview);
        aQuery.addView(imageView, 0);
        if (FeatureFlags.DEBUG) {
            Log.i(TAG, "getBackgroundImageView: "
                    + "functionStripHeight: " + functionStripHeight + " , "
                    + "height: " + height);
        }
        return imageView;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Initialized at construction like any field initializer, whatever its position; its state is
     * INITIALIZED until the first bind.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Shows the parallax overlay after removing the video and camera overlays. It adds nothing if
     * the device lacks parallax support or no sensor service exists, and keeps a surface already
     * present as is. The surface goes right above the background image, then a background task
     * hands the engine its image. The lifecycle is checked before and after reading the theme
     * because unBind may run meanwhile. If the theme has no parallax image, teardown is posted to
     * the main thread, since it changes the view hierarchy.
     */
    public void initParallaxView() {
        if (mBgVideoView != null) {
            ((ViewGroup) view).removeView(mBgVideoView);
            mBgVideoView = null;
        }
        removeCameraPreview();
        if (mParallaxSurfaceView == null) {
            Context context = view.getContext();
            if (!parallax.ParallaxSupport.Companion.isSupported(context)) {
                return;
            }
            Object sensorObj = context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorObj == null) {
                return;
            }
            SensorManager sensorManager = (SensorManager) sensorObj;
            parallaxsensor.ParallaxSensor sensorHelper = new parallaxsensor.ParallaxSensor(sensorManager);
            ViewGroup parallaxContainer = (ViewGroup) view;
            if (parallaxContainer == null) return;
            mParallaxSurfaceView = new ParallaxSurfaceView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int bgIndex = parallaxContainer.indexOfChild(getBackgroundImageView());
            parallaxContainer.addView(mParallaxSurfaceView, bgIndex + 1, layoutParams);
            mGLEngine = new parallaxengine.ParallaxEngine(mParallaxSurfaceView, sensorHelper, context);
            mExecutor.execute(() -> {
                if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) return;
                ParallaxImage parallaxImage = ThemeManager.getInstance().getCurrentTheme().getParallaxImage();
                if (parallaxImage == null) {
                    view.post(() -> destroyParallaxView());
                    return;
                }
                if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                // mGLEngine is read from the background thread and may have been nulled by
                // destroyParallaxView in the meantime.
                if (mGLEngine != null) {
                    mGLEngine.setImage(parallaxImage);
                }
            });
        }
    }

    /**
     * Shows the live back-camera preview as the background. On first call it adds a PreviewView
     * above the background image. On a later main-thread pass it waits for the camera provider on
     * the main executor, binds a Preview to this lifecycle and routes it into the view. Later
     * calls only rebind the kept Preview, when it is unbound and the lifecycle sits at CREATED, as
     * after onStop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initTransparentKeyboard() {
        if (mBgVideoView != null) {
            ((ViewGroup) view).removeView(mBgVideoView);
            mBgVideoView = null;
        }
        destroyParallaxView();

        if (mCameraPreviewView == null) {
            mCameraPreviewView = new PreviewView(view.getContext());
            mCameraPreviewView.setScaleType(PreviewView.ScaleType.FILL_START);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parallaxContainer = (ViewGroup) view;
            int bgIndex = parallaxContainer.indexOfChild(getBackgroundImageView());
            parallaxContainer.addView(mCameraPreviewView, bgIndex + 1, layoutParams);
            mCameraPreviewView.post(() -> {
                ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(view.getContext());
                cameraProviderFuture.addListener(() -> {
                    try {
                        ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                        mCameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                        mPreview = new Preview.Builder().build();
                        // unbindAll releases every use case this process's provider holds, from
                        // any owner, before the new preview is bound.
                        cameraProvider.unbindAll();
                        cameraProvider.bindToLifecycle(
                                this, mCameraSelector, mPreview);
                        mPreview.setSurfaceProvider(mCameraPreviewView.getSurfaceProvider());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, ContextCompat.getMainExecutor(view.getContext()));
            });
        } else if (mCameraSelector != null && mPreview != null
                && mLifecycleRegistry.getCurrentState() == Lifecycle.State.CREATED) {
            // get() blocks the calling thread until the provider is ready; the isBound check
            // avoids binding the same Preview twice.
            try {
                ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(view.getContext());
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                if (!cameraProvider.isBound(mPreview)) {
                    cameraProvider.bindToLifecycle(this, mCameraSelector, mPreview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds the video overlay for the theme's video URI after removing the camera and parallax
     * overlays; nothing is added when the theme has no video. The player is created once, appended
     * after all existing children and given its data source, but playback only starts through
     * startVideoPlay. The tag is set on every call, including reuse.
     */
    public void initVideoView() {
        removeCameraPreview();
        destroyParallaxView();
        if (mVideoUri != null) {
            if (mBgVideoView == null) {
                mBgVideoView = new VideoPlayer(view.getContext());
                mBgVideoView.setSoundEffectsEnabled(false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((ViewGroup) view).addView(mBgVideoView, lp);
                mBgVideoView.setVisibility(View.VISIBLE);
                initVideoDataSource();
            }
            mBgVideoView.setTag("video_background");
        }
    }

    /**
     * Moves the lifecycle to RESUMED, which lets a bound camera preview run.
     */
    public void onStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * Drops the lifecycle back to CREATED, which stops a bound camera preview and is the state the
     * rebind branch of initTransparentKeyboard requires.
     */
    public void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void pauseParallaxView() {
        if (mGLEngine != null) mGLEngine.pause();
    }

    /**
     * Re-applies the computed background height to the image's layout params and clears the blur
     * cache, since a blur built for the old size would no longer match.
     */
    public void refreshBgHeight() {
        ImageView bgView = getBackgroundImageView();
        if (bgView != null) {
            int functionStripHeight = aQuery.getContext().getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
            int height = InputStateHelper.getBackgroundHeight(functionStripHeight);
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            bgLp.height = height;
            bgView.setLayoutParams(bgLp);
            if (FeatureFlags.DEBUG) {
                Log.i(TAG, "refreshBgHeight: "
                        + "functionStripHeight: " + functionStripHeight + " , "
                        + "height: " + height);
            }
        }
        mBlurBackground = null;
    }

    public void resumeParallaxView() {
        if (mGLEngine != null) mGLEngine.resume();
    }

    /**
     * Does nothing without a URI and a player, or while the video is already playing. It reloads
     * the data source if the player has no MediaPlayer, then prepares asynchronously, and the
     * listener loops and starts it. An IllegalStateException from prepareAsync is swallowed, so a
     * call in the wrong player state does nothing.
     */
    public void startVideoPlay() {
        if (mVideoUri != null && mBgVideoView != null) {
            if (mBgVideoView.isPlaying()) return;
            if (mBgVideoView.getMediaPlayer() == null) {
                initVideoDataSource();
            }
            try {
                mBgVideoView.prepareAsync(mOnPreparedListener);
            } catch (IllegalStateException ignore) {
            }
        }
    }

    /**
     * Stops only a playing video; the player stays in the container.
     */
    public void stopVideoPlay() {
        if (mBgVideoView != null && mBgVideoView.isPlaying()) {
            mBgVideoView.stop();
        }
    }

    /**
     * Shows the blurred background. A height mismatch with the container first triggers
     * refreshBgHeight, which also empties the cache. A cached blur is applied at once. Otherwise
     * the blur is built on the executor and applied on the main thread, and if building fails the
     * current background is left as is.
     */
    public void switchToBlur() {
        if (getBackgroundImageView().getHeight() != view.getHeight()) {
            refreshBgHeight();
        }
        if (mBlurBackground != null) {
            getBackgroundImageView().setBackground(mBlurBackground);
        } else {
            mExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void run() {
                    initBlurBackground();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBlurBackground != null) {
                                getBackgroundImageView().setBackground(mBlurBackground);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Restores the unblurred theme drawable; the blur cache is kept for the next switchToBlur.
     */
    public void switchToNormal() {
        getBackgroundImageView().setBackground(mBackground);
    }
}
