package callback;

import error.ErrorInfo;
import io.reactivex.disposables.Disposable;

/**
 * The answer of a module service's remote call: onSubscribe hands over the call's Disposable
 * (so a screen can cancel it), then either onSuccess with the result or onError.
 */
public interface ResultCallback<T> {

    void onSubscribe(Disposable d);

    void onError(ErrorInfo e);

    void onSuccess(T t);
}
