package com.bralerix.app.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralerix.ui.BaseActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import ti.VipManager;

/**
 * The VIP subscription page, opened from a VIP entry (source); it shows whether the user is VIP.
 */
public class SubscribeActivity extends BaseActivity {
    private static final String EXTRA_SOURCE = "source";

    public static Intent newIntent(Context context, String source) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    public String getPageName() {
        return "subscribe";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.name)).setText(R.string.subscribe_title);
        ((TextView) findViewById(R.id.vip_state)).setText(VipManager.getInstance().isVip()
                ? R.string.subscribe_state_vip : R.string.subscribe_state_free);
    }
}
