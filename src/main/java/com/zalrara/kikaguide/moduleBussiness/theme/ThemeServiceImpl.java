/*
 * Serves designer data through the shared RequestManager's API service, and keeps theme settings
 * through SettingBase in the "kika_theme" file, apart from the font service's "kika_font". Each
 * network fetch goes through enqueue. enqueue first hands the callback a Disposable that cancels
 * the call, then starts the call asynchronously and maps each outcome to onSuccess or onError. The
 * two collect operations make no request and report an error right away.
 */
package com.zalrara.kikaguide.moduleBussiness.theme;

import android.content.Context;

import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.zalrara.kikaguide.moduleBussiness.EmptyBean;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.kikaguide.moduleCore.setting.SettingBase;

import java.util.HashMap;

import callback.ResultCallback;
import error.ErrorInfo;
import io.reactivex.disposables.Disposables;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The "kika_theme" service: designer pages and their themes from the app's API server, theme
 * settings kept in their own preferences file by SettingBase.
 */
public class ThemeServiceImpl extends SettingBase implements ThemeService {
    /**
     * The status code carried by the errors of the two operations answered locally. It is the same
     * number as HTTP Not Found.
     */
    private static final int NOT_SERVED = 404;

    public ThemeServiceImpl(Context context) {
        initSettingManager(context);
        setFileNames(new String[]{"kika_theme"});
    }

    /** Runs the call; its Disposable cancels it. The answer's data goes to onSuccess. */
    private static <T> void enqueue(Call<ResultData<T>> call, final ResultCallback<T> callback) {
        // onSubscribe comes before enqueue, so the caller holds the Disposable and can cancel even
        // before any response arrives. Disposing it runs call.cancel once.
        callback.onSubscribe(Disposables.fromAction(call::cancel));
        call.enqueue(new RequestManager.ResponseCallback<ResultData<T>>() {
            @Override
            public void success(Response<ResultData<T>> response, ResultData<T> result) {
                callback.onSuccess(result.data);
            }

            @Override
            public void clientError(Response<ResultData<T>> response, RequestManager.Error error, String message) {
                // Client errors take their code from the error object passed in, not from the HTTP
                // response.
                callback.onError(new ErrorInfo(error.code, message));
            }

            @Override
            public void serverError(Response<ResultData<T>> response, String message) {
                // Server errors report the HTTP status code itself, for example 500.
                callback.onError(new ErrorInfo(response.code(), message));
            }

            @Override
            public void networkError(java.io.IOException e) {
                // There is no status here, so the code is -1. An IOException without a message
                // yields the text "null".
                callback.onError(new ErrorInfo(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onError() {
                callback.onError(new ErrorInfo(-1, "request failed"));
            }
        });
    }

    @Override
    public void fetchDesigner(String designerKey, ResultCallback<Designer> callback) {
        enqueue(RequestManager.getInstance().getApiService().fetchDesigner(designerKey), callback);
    }

    @Override
    public void fetchThemesOfDesigner(String designerKey, ResultCallback<ThemeList> callback) {
        enqueue(RequestManager.getInstance().getApiService().fetchDesignerThemes(designerKey), callback);
    }

    /** The app's API server keeps no collected themes: the call ends in an error. */
    @Override
    public void queryCollectThemes(String deviceId, ResultCallback<ThemeList> callback) {
        // Both callbacks run synchronously on the caller's thread before this method returns.
        callback.onSubscribe(Disposables.empty());
        callback.onError(new ErrorInfo(NOT_SERVED, "collected themes are not served"));
    }

    @Override
    public void collectTheme(HashMap<String, String> map, ResultCallback<EmptyBean> callback) {
        // Like queryCollectThemes, this reports NOT_SERVED at once without any request.
        callback.onSubscribe(Disposables.empty());
        callback.onError(new ErrorInfo(NOT_SERVED, "collecting themes is not served"));
    }

    /** Forgets the settings kept for the theme package. */
    @Override
    public void deleteTheme(String pkn) {
        // Calls SettingBase's remove with the package name as the key.
        remove(pkn);
    }
}
