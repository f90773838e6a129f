/*
 * Activity that hosts a CategoryListFragment in R.id.container. When the launching intent carries
 * a non-empty "source" string, it is passed on as a fragment argument. onCreate sets the layout,
 * wires the back button and title, reads the source, builds the fragment and logs a page-show
 * event.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.event.app.EventTracker;
import com.bralerix.ui.store.category.page.CategoryListFragment;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class CategoryListActivity extends BaseActivity {
    private static final String sSource = "source";
    private String mSource;

    /**
     * Builds the launch intent. If source is null or empty, the fragment is created without
     * arguments.
     */
    public static Intent createBySource(Context context, String source) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra(sSource, source);
        return intent;
    }

    @Override
    public String getPageName() {
        return "CategoryList";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        initToolbar();
        // Must run before initContainer, which reads mSource to decide whether the fragment gets
        // arguments.
        initSource();
        initContainer();

        reportPageShow();
    }

    private void initContainer() {
        Fragment fragment = new CategoryListFragment();
        if (!TextUtils.isEmpty(mSource)) {
            Bundle bdl = new Bundle();
            bdl.putString("source", mSource);
            fragment.setArguments(bdl);
        }
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container holds this one fragment each time onCreate
        // runs.
        tr.replace(R.id.container, fragment);
        tr.commit();
    }

    private void initSource() {
        mSource = getIntent().getStringExtra(sSource);
    }

    private void initToolbar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.name)).setText(getString(R.string.title_category));
    }

    private void reportPageShow() {
        // Logged on every onCreate, so a recreated activity, for example after rotation, logs it
        // again.
        EventTracker.logEventSimple(this, "home_category_all", "page", "show");
    }

}
