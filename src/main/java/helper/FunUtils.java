package helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.inputmethod.keyboard.ui.presenter.fun.FunBottomItemPresenter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import reddot.RedDot;
import theme.ThemeManager;

/**
 * The fun panel's parts: its tabs (one model per fun type, in the bottom bar's order), the tab
 * views and their presenters, and the panel's colours from the keyboard's look.
 */
public final class FunUtils {
    private static Map<FunType, FunModel> sFunModels;

    private FunUtils() {
    }

    private static int color(String name, int fallbackRes) {
        Context context = AppHolder.getInstance().getContext();
        int fallback = context == null ? 0 : context.getResources().getColor(fallbackRes);
        return ThemeManager.getInstance().getThemeColor(name, fallback);
    }

    public static int getTextColor() {
        return color("funTextColor", R.color.funTextColor);
    }

    public static int getShadowColor() {
        return color("funShadowColor", R.color.funShadowColor);
    }

    /** The colour icons and the progress of the panel are tinted with. */
    public static int getTintColor() {
        return color("funTintColor", R.color.funTintColor);
    }

    public static int getIconColor() {
        return color("funIconColor", R.color.funIconColor);
    }

    /** The accent colour of the panel (error texts, buttons). */
    public static int getThemeColor() {
        return color("funThemeColor", R.color.funThemeColor);
    }

    /**
     * The fun panel's tabs in the bottom bar's order, made once: back to the letters, the content
     * panels, delete.
     */
    public static synchronized Map<FunType, FunModel> getFunModels() {
        if (sFunModels == null) {
            Map<FunType, FunModel> models = new LinkedHashMap<>();
            models.put(FunType.FUN_TYPE_ALPHA, new FunModel.FunModelBuilder(FunType.FUN_TYPE_ALPHA).build());
            models.put(FunType.FUN_TYPE_EMOJI, new FunModel.FunModelBuilder(FunType.FUN_TYPE_EMOJI).build());
            models.put(FunType.FUN_TYPE_EMOTICON, new FunModel.FunModelBuilder(FunType.FUN_TYPE_EMOTICON).build());
            models.put(FunType.FUN_TYPE_KAOMOJI, new FunModel.FunModelBuilder(FunType.FUN_TYPE_KAOMOJI)
                    .setRedDot(RedDot.Type.FUN_KAOMOJI).build());
            models.put(FunType.FUN_TYPE_TEXT_ART, new FunModel.FunModelBuilder(FunType.FUN_TYPE_TEXT_ART)
                    .setRedDot(RedDot.Type.FUN_TEXT_ART).build());
            models.put(FunType.FUN_TYPE_QUOTE, new FunModel.FunModelBuilder(FunType.FUN_TYPE_QUOTE)
                    .setRedDot(RedDot.Type.FUN_QUOTE).build());
            models.put(FunType.FUN_TYPE_STICKER, new FunModel.FunModelBuilder(FunType.FUN_TYPE_STICKER).build());
            models.put(FunType.FUN_TYPE_GIF, new FunModel.FunModelBuilder(FunType.FUN_TYPE_GIF).build());
            models.put(FunType.FUN_TYPE_DELETE, new FunModel.FunModelBuilder(FunType.FUN_TYPE_DELETE).build());
            sFunModels = Collections.unmodifiableMap(models);
        }
        return sFunModels;
    }

    private static int labelOf(FunType type) {
        switch (type) {
            case FUN_TYPE_ALPHA:
                return R.string.fun_tab_alpha;
            case FUN_TYPE_EMOJI:
                return R.string.fun_tab_emoji;
            case FUN_TYPE_EMOTICON:
                return R.string.fun_tab_emoticon;
            case FUN_TYPE_KAOMOJI:
                return R.string.fun_tab_kaomoji;
            case FUN_TYPE_TEXT_ART:
                return R.string.fun_tab_text_art;
            case FUN_TYPE_QUOTE:
                return R.string.fun_tab_quote;
            case FUN_TYPE_STICKER:
                return R.string.fun_tab_sticker;
            case FUN_TYPE_GIF:
                return R.string.fun_tab_gif;
            case FUN_TYPE_DELETE:
                return R.string.fun_tab_delete;
            default:
                return R.string.fun_tab_emoji;
        }
    }

    /** The bottom bar's tab for the model: its icon, else its label, an equal share of the bar. */
    public static View createFunView(FunModel model, Context context) {
        TextView tab = new TextView(context);
        if (model.getLightIconResId() > 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, model.getLightIconResId(), 0, 0);
        } else {
            tab.setText(labelOf(model.getFunType()));
        }
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(getTextColor());
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    /** The presenters of a bottom bar tab, bound to its model. */
    public static PresenterGroup createPresenterGroup(View view, FunModel model) {
        PresenterGroup group = new PresenterGroup(view);
        group.addDefaultPresenter(new FunBottomItemPresenter()).bindAll(model);
        return group;
    }
}
