/*
 * Opens the Telegram link in whichever app handles a VIEW intent, then dismisses the dialog.
 */
package com.android.facebook.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class TelegramJoinListener implements DialogInterface.OnClickListener {
  private final ModAnnouncementDialog owner;

  Context context;

  TelegramJoinListener(ModAnnouncementDialog paramModAnnouncementDialog, Context paramContext) {
    this.owner = paramModAnnouncementDialog;
    this.context = paramContext;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://telegram.me/SampleCrew")));
    // If no app can handle the link, startActivity throws and this dismiss is never reached.
    paramDialogInterface.dismiss();
  }
}
