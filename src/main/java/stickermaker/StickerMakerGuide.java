/*
 * Decides whether to offer a one-off dialog and shows it. isEnabled checks the remote switch, the
 * stored shown flag and whether the package is installed, and show records that flag before the
 * dialog appears. The positive button opens the store page of that package, and the negative
 * button only closes the dialog. show does not consult isEnabled itself; it only refuses a second
 * copy under the same tag.
 */
package stickermaker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bralerix.application.AppHolder;

import common.BrowserUtil;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import utils.PackageChecker;
import utils.PreferenceUtils;
import va.RemoteConfig;

/**
 * A one-time dialog pointing new users to the sticker maker app: on when the remote config
 * "sticker_maker_guide" is "1", the app is not installed and the dialog has not been shown.
 */
public class StickerMakerGuide extends DialogFragment {

    static final String MAKER_PACKAGE = "com.image.fun.stickers.create.maker";
    static final String KEY_SHOWN = "sticker_maker_guide_shown";
    private static final String TAG = "StickerMakerGuide";

    public static boolean isEnabled() {
        // A missing config value reads as "0", so the guide stays off unless the switch is set to
        // exactly "1".
        return "1".equals(RemoteConfig.getInstance().getString("sticker_maker_guide", "0"))
                && !PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), KEY_SHOWN, false)
                && !PackageChecker.isInstalled(AppHolder.getInstance().getContext(), MAKER_PACKAGE);
    }

    public static void show(FragmentManager fragmentManager) {
        // A fragment already added under TAG is showing or pending, so a repeated call does
        // nothing.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        // The flag is written before showing, so isEnabled turns false even if the dialog is
        // dismissed at once or never reaches the screen.
        PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(), KEY_SHOWN, true);
        new StickerMakerGuide().show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.sticker_maker_guide_text)
                .setPositiveButton(R.string.sticker_maker_guide_go, (dialog, which) ->
                        BrowserUtil.openStore(requireContext(), MAKER_PACKAGE, "sticker_maker_guide"))
                .setNegativeButton(R.string.sticker_maker_guide_later, null)
                .create();
    }
}
