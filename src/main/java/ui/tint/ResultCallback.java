package ui.tint;

import e.f_2;

/**
 * Single-method callback that receives the f_2 instance passed as dialog.
 */
public interface ResultCallback {

    void onResult(f_2 dialog);
}
