/*
 * When the dialog's neutral button is tapped, this builds a plain-text SEND intent with a
 * promotional message and launches it through the system chooser, using the Context passed in.
 */
package com.android.facebook.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class ShareAppListener
  implements DialogInterface.OnClickListener
{
  Context context;

  /**
   * The dialog argument is ignored, and only the Context is kept for starting the activity.
   */
  ShareAppListener(ModAnnouncementDialog paramModAnnouncementDialog, Context paramContext)
  {
    this.context = paramContext;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent1 = new Intent();
    localIntent1.setAction("android.intent.action.SEND");
    localIntent1.putExtra("android.intent.extra.TEXT", "Hey my Friends I found this Channel. Where can you download  Latest Premium/Pro/Vip Mods Without Any Coast Channel Link \ud83d\udc49 https://telegram.me/SampleCrew");
    localIntent1.setType("text/plain");
    // Passing a null title to createChooser still shows the picker on every tap rather than going
    // straight to a default app.
    Intent localIntent2 = Intent.createChooser(localIntent1, null);
    this.context.startActivity(localIntent2);
  }
}
