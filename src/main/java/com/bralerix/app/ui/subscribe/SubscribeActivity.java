package com.bralerix.app.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bralerix.ui.BaseActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import ti.VipManager;

/**
 * The VIP offer, opened from the screen named by "source". Buying goes through billing, which
 * answers unpaid here: the screen tells so and stays until closed.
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
        return "SubscribeActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        findViewById(R.id.btn_subscribe).setOnClickListener(v -> {
            VipManager.getInstance().refresh();
            if (VipManager.getInstance().isVip()) {
                finish();
            } else {
                Toast.makeText(this, R.string.subscribe_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
