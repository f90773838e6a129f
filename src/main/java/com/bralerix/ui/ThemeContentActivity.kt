package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.model.app.Item
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.themetry.ui.TryoutKeyboardActivity
import com.bumptech.glide.Glide
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList
import common.BrowserUtil
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import retrofit2.Response
import theme.Theme2
import theme.ThemeManager
import ti.KeyboardChecker

/**
 * A theme's detail page, opened for a store item (by key), a theme, or a theme's key and package:
 * its name, preview and where it was opened from. A theme on the device (an installed theme
 * package, a custom theme, the default) can be applied; one that is not is downloaded from the
 * store by its package name, else from its download address. A key handed on without a store
 * record (a pushed or liked theme) is looked up among the store's themes and shown as its record.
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
        (findViewById<View>(R.id.theme_content_close) as TextView).setOnClickListener { finish() }
        show(intent.getSerializableExtra(EXTRA_THEME) as? Theme, intent.getParcelableExtra(EXTRA_ITEM))
    }

    private fun show(theme: Theme?, item: Item?) {
        val name = theme?.name ?: item?.name ?: item?.key ?: theme?.key ?: intent.getStringExtra(EXTRA_KEY) ?: ""
        val source = intent.getStringExtra(EXTRA_SOURCE)
        (findViewById<View>(R.id.theme_content_name) as TextView).text = name
        (findViewById<View>(R.id.theme_content_source) as TextView).text = source ?: ""

        val key = theme?.key ?: item?.key ?: intent.getStringExtra(EXTRA_KEY)
        val packageName = theme?.pkg_name ?: item?.pkgName ?: intent.getStringExtra(EXTRA_PACKAGE)
        val downloadUrl = theme?.download_url ?: item?.url
        val isVip = theme?.isVIP ?: intent.getBooleanExtra(EXTRA_IS_VIP, false)
        // on the device: an installed theme package (by its package), a custom theme or the default (by key)
        val manager = ThemeManager.getInstance()
        val local = (if (packageName.isNullOrEmpty()) null else manager.getThemeById(packageName))
            ?: manager.getThemeById(key)
        val preview = findViewById<View>(R.id.theme_content_preview) as ImageView
        val localPreview = local?.preview
        if (localPreview != null) {
            preview.setImageDrawable(localPreview)
        } else {
            Glide.with(this).load(theme?.preview ?: item?.image).placeholder(R.color.item_default_background).into(preview)
        }
        val action = findViewById<View>(R.id.theme_content_action) as TextView
        action.visibility = View.VISIBLE
        when {
            local != null -> {
                action.setText(R.string.theme_content_apply)
                action.setOnClickListener { apply(local, key ?: name, isVip, source) }
            }
            !packageName.isNullOrEmpty() -> {
                action.setText(R.string.theme_content_download)
                action.setOnClickListener { BrowserUtil.openStore(this, packageName, source) }
            }
            !downloadUrl.isNullOrEmpty() -> {
                action.setText(R.string.theme_content_download)
                action.setOnClickListener { BrowserUtil.tryOpenUrl(this, downloadUrl) }
            }
            else -> action.visibility = View.GONE
        }
        if (local == null && theme == null && item?.name == null && key != null) {
            findInStore(key)
        }
    }

    /** The store's theme under the key, shown as a record handed in; else the page stays as it is. */
    private fun findInStore(key: String) {
        RequestManager.getInstance().apiService.getCategoryThemes(null).enqueue(
            object : RequestManager.ResponseCallback<ResultData<ThemeList>>() {
                override fun success(response: Response<ResultData<ThemeList>>, result: ResultData<ThemeList>) {
                    val found = result.data?.themeList?.firstOrNull { it.key == key }
                    if (found != null && !isDestroyed) {
                        show(found, null)
                    }
                }
            })
    }

    /**
     * With this keyboard the default, the theme is applied and the try screen opens. Else the
     * keyboard's picker (or its setup, when it is not enabled) opens over My downloads: the
     * picker's KEYBOARD_ACTIVED carries the theme's bundle, and My downloads applies it then.
     */
    private fun apply(theme: Theme2, key: String, isVip: Boolean, source: String?) {
        if (KeyboardChecker.isDefault(this)) {
            ThemeManager.getInstance().applyTheme(theme, false)
            startActivity(TryoutKeyboardActivity.newKeyboardThemeIntent(this, source, theme))
            return
        }
        val bundle = Bundle()
        bundle.putString("key_package_name", theme.name)
        bundle.putString("key_source", source)
        bundle.putInt("key_tryout_type", 1)
        bundle.putString("extra_theme_key", key)
        bundle.putBoolean("extra_theme_is_vip", isVip)
        val picker = if (KeyboardChecker.isEnabled(this)) ChooseKeyboardActivity.newIntent(this, source)
            else SetupKeyboardActivity.newIntent(this, Bundle())
        picker.putExtra(SetupKeyboardActivity.KEY_EXTRA_THEME_BUNDLE, bundle)
        startActivity(MyDownloadsActivity.newIntent(this, "theme", picker))
    }
}
