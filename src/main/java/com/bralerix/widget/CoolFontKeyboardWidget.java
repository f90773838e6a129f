/*
 * Home-screen widget that lets a tap open the app. Each update builds RemoteViews from
 * R.layout.widget, and a PendingIntent built from LaunchIntents opens NavigationActivity. The
 * views are pushed to every placed instance of this provider.
 */
package com.bralerix.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bralerix.app.splash.LaunchIntents;
import com.bralerix.app.splash.LaunchParams;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import hk.DrawableUtils;

public class CoolFontKeyboardWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        ImageView imageView = new ImageView(context);
        Drawable drawable = DrawableUtils.getIconDrawable(context);
        imageView.setImageDrawable(drawable);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        LaunchParams params = new LaunchParams("host_widget_open",
                "widget");
        Intent intent = LaunchIntents.create(context, params);
        // setClass replaces any component LaunchIntents.create set, so the tap always targets
        // NavigationActivity.
        intent.setClass(context, NavigationActivity.class);
        // NEW_TASK is needed to start an activity from outside an activity context. CLEAR_TOP
        // removes any activities above an existing NavigationActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag;
        // FLAG_IMMUTABLE exists only from API 23. Android 12 and later require each PendingIntent
        // to state its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each update.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
        remoteViews.setOnClickPendingIntent(R.id.widget_icon, pendingIntent);

        // Updating by ComponentName rather than appWidgetIds gives every instance the same views.
        appWidgetManager.updateAppWidget(new ComponentName(context, CoolFontKeyboardWidget.class),
                remoteViews);
    }
}
