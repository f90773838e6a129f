/*
 * Lists the installed apps that SoundPackageUtils reports as sound packages, each shown under its
 * app label, and removing an entry opens the system uninstall screen for that package. The list is
 * rebuilt from the package manager each time loadItems runs, so it holds only what is installed at
 * that moment.
 */
package com.bralerix.sound.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bralerix.ui.fragment.ManagementListFragment;

import java.util.ArrayList;
import java.util.List;

import soundpack.SoundPackageUtils;

/** My downloads: the sound packages installed on the device; removing one asks to uninstall it. */
public class SoundManagementFragment extends ManagementListFragment {

    @Override
    protected List<LocalItem> loadItems(Context context) {
        List<LocalItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // The label below is read from applicationInfo, so a package without it is skipped as
            // well as any non-sound package.
            if (!SoundPackageUtils.isSoundPackage(info.packageName) || info.applicationInfo == null) {
                continue;
            }
            // Copied into a final local because the lambda captures it; each item's action then
            // uninstalls its own package.
            final String packageName = info.packageName;
            items.add(new LocalItem(String.valueOf(pm.getApplicationLabel(info.applicationInfo)), () -> startActivity(
                    new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)))));
        }
        return items;
    }

    @Override
    public String getPageName() {
        return "download_sound";
    }
}
