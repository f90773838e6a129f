/*
 * Shows a screen that hosts RecommendFragment in fragment_container under a close button.
 * newIntent() builds the launching intent with an 'isGp' flag. The close button goes through
 * onBackPressed(), so it behaves like the system back key.
 */
package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BindingActivity
import com.bralerix.ui.fragment.RecommendFragment
import com.qisiemoji.inputmethod.databinding.ActivityThemeRecommendMoreBinding
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

class ThemeRecommendMoreActivity : BindingActivity<ActivityThemeRecommendMoreBinding>() {

    override fun getViewBinding(): ActivityThemeRecommendMoreBinding {
        return ActivityThemeRecommendMoreBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "ThemeRecommendMoreActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, RecommendFragment())
                .commit()
        }
        binding.ivRecommendClose.setOnClickListener { onBackPressed() }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, isGp: Boolean): Intent {
            val intent = Intent(context, ThemeRecommendMoreActivity::class.java)
            intent.putExtra("isGp", isGp)
            return intent
        }
    }
}
