/*
 * Shows a one-time, custom-styled alert dialog with three buttons, gated by a counter stored under
 * the key "SampleUser" in shared preferences. Each call reads the counter and returns early once
 * it equals showTime; otherwise it increments the counter, then builds and shows the dialog. The
 * positive button opens a Telegram link via TelegramJoinListener, and the neutral button shares
 * text via ShareAppListener; both listeners receive the caller's Context.
 */
package com.android.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;

public class ModAnnouncementDialog {
  /**
   * With showTime 1, the first call reads 0, stores 1 and shows the dialog, so a later call reads
   * 1 and returns.
   */
  private static int showTime = 1;

  public static void Mod(Context paramContext) {
    // The counter in preferences keeps the dialog from showing again once it reaches showTime
    if (paramContext.getSharedPreferences("", 0).getInt("SampleUser", 0) == showTime)
      return;
    // The counter is committed synchronously before the dialog appears, so it advances even if no
    // button is ever tapped.
    paramContext.getSharedPreferences("", 0).edit().putInt("SampleUser", paramContext.getSharedPreferences("", 0).getInt("SampleUser", 0) + 1).commit();
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
    localBuilder.setTitle(Html.fromHtml("<b><font color= #FFFFFF>Modded by SampleCrew</font></b>"));
    localBuilder.setMessage(Html.fromHtml("<font color= #FFFFFF>This app is Modded By <b>@SampleCrew</b>. Join Our Telegram Channel For More Modded Apps</font>"));
    localBuilder.setPositiveButton(Html.fromHtml("<b><font color= #55FF4F>Join Telegram</font></b>"), new TelegramJoinListener(new ModAnnouncementDialog(), paramContext));
    localBuilder.setNeutralButton(Html.fromHtml("<font color= #55FF4F>Share</font>"), new ShareAppListener(new ModAnnouncementDialog(), paramContext));
    // A null listener means Cancel just closes the dialog.
    localBuilder.setNegativeButton(Html.fromHtml("<font color= #FF0000>Cancel</font>"), (DialogInterface.OnClickListener)null);
    // The dialog gets a dark fill with an 8-pixel lime border and 25-pixel rounded corners, set as
    // the window background.
    int i = Color.parseColor("#CEF87E");
    GradientDrawable localGradientDrawable = new GradientDrawable();
    localGradientDrawable.setColor(Color.parseColor("#0B0C0F"));
    localGradientDrawable.setStroke(8, i);
    localGradientDrawable.setCornerRadius(25.0F);
    AlertDialog localAlertDialog = localBuilder.create();
    localAlertDialog.getWindow().setBackgroundDrawable(localGradientDrawable);
    // Back presses and outside taps are ignored, so only one of the three buttons closes the
    // dialog.
    localAlertDialog.setCancelable(false);
    localAlertDialog.show();
  }
}
