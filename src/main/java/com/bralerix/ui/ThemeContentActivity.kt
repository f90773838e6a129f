package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bralerix.model.app.Item
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

/**
 * A theme's detail page, opened for a store item (by key) or a theme; it shows the theme's name
 * and where it was opened from.
 */
class ThemeContentActivity : BaseActivity() {

    companion object {
        const val EXTRA_ITEM = "key_item"
        const val EXTRA_THEME = "key_theme"
        const val EXTRA_SOURCE = "key_source"
        const val EXTRA_PUB_ID = "pub_id"

        fun newItemIntent(context: Context, item: Item, source: String?, pubId: Int): Intent {
            val intent = Intent(context, ThemeContentActivity::class.java)
            intent.putExtra(EXTRA_ITEM, item)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_PUB_ID, pubId)
            return intent
        }

        const val EXTRA_KEY = "key_theme_key"
        const val EXTRA_PACKAGE = "key_package_name"
        const val EXTRA_FROM_LIKES = "key_from_likes"
        const val EXTRA_IS_VIP = "key_is_vip"

        /** A theme named by its key and package (liked themes, my downloads). */
        fun newIntent(context: Context, source: String?, fromLikes: Boolean, key: String?,
                      packageName: String?, isVip: Boolean): Intent {
            val intent = Intent(context, ThemeContentActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_FROM_LIKES, fromLikes)
            intent.putExtra(EXTRA_KEY, key)
            intent.putExtra(EXTRA_PACKAGE, packageName)
            intent.putExtra(EXTRA_IS_VIP, isVip)
            return intent
        }

        fun newThemeIntent(context: Context, theme: Theme, source: String?): Intent {
            val intent = Intent(context, ThemeContentActivity::class.java)
            intent.putExtra(EXTRA_THEME, theme)
            intent.putExtra(EXTRA_SOURCE, source)
            return intent
        }
    }

    override fun getPageName(): String = "theme_content"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_content)
        val item = intent.getParcelableExtra<Item>(EXTRA_ITEM)
        val theme = intent.getSerializableExtra(EXTRA_THEME) as? Theme
        val name = theme?.name ?: item?.name ?: item?.key ?: theme?.key ?: intent.getStringExtra(EXTRA_KEY) ?: ""
        (findViewById<View>(R.id.theme_content_name) as TextView).text = name
        (findViewById<View>(R.id.theme_content_source) as TextView).text = intent.getStringExtra(EXTRA_SOURCE) ?: ""
        (findViewById<View>(R.id.theme_content_close) as TextView).setOnClickListener { finish() }
    }
}
