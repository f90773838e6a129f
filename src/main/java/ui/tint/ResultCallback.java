package ui.tint;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Single-method callback that receives the MaterialDialog instance passed as dialog.
 */
public interface ResultCallback {

    void onResult(MaterialDialog dialog);
}
