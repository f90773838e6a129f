/*
 * Registers a push token with the server through a blocking Retrofit call. The call runs on
 * AsyncTask's background thread, and the outcome goes to the Callback in onPostExecute on the main
 * thread. sendTokenSync can also be called directly from any thread where blocking is allowed.
 */
package fcm;

import android.os.AsyncTask;

import com.bralerix.model.Empty;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.io.IOException;

import retrofit2.Response;
import utils.Logger2;

/**
 * Sends the push token to the app's server, then tells the callback whether it arrived.
 */
public class TokenRegisterTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = Logger2.makeTag("FCM");

    public interface Callback {
        void onSuccessful(TokenRegisterTask task, String token);

        void onFailed(TokenRegisterTask task, String token);
    }

    private final String mToken;
    private final Callback mCallback;

    public TokenRegisterTask(String token, Callback callback) {
        mToken = token;
        mCallback = callback;
    }

    /** Sends the token on the calling thread; true when the server took it. */
    public static boolean sendTokenSync(String token) {
        try {
            Response<ResultData<Empty>> response =
                    RequestManager.getInstance().getKikaApiService().registerToken(token).execute();
            // All three checks must pass: an HTTP success status, a parsed body and errorCode 0.
            // For example, a 200 reply whose body has errorCode 3 counts as a failure.
            return response.isSuccessful() && response.body() != null && response.body().errorCode == 0;
        } catch (IOException | RuntimeException e) {
            if (Logger2.isErrorEnabled(TAG)) {
                Logger2.error("token register failed", e);
            }
            // Network and runtime errors become false instead of propagating, so onPostExecute
            // still receives a result and reports onFailed.
            return false;
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return sendTokenSync(mToken);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Without a callback the outcome is dropped.
        if (mCallback == null) {
            return;
        }
        if (success) {
            mCallback.onSuccessful(this, mToken);
        } else {
            mCallback.onFailed(this, mToken);
        }
    }
}
