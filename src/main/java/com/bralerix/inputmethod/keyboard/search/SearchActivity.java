package com.bralerix.inputmethod.keyboard.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the keyboard's web search page (SearchFragment) over the app that the user types in. The
 * strip's search bar starts it with the query; the engine is the configured one unless the intent
 * names another.
 */
public class SearchActivity extends FragmentActivity {

    public static void start(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SearchFragment.EXTRA_SEARCH_KEYWORD, query);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SearchFragment.create(
                            intent.getStringExtra(SearchFragment.EXTRA_SEARCH_KEYWORD),
                            intent.getStringExtra(SearchFragment.EXTRA_SEARCH_ENGINE)),
                            SearchFragment.TAG)
                    .commit();
        }
    }
}
