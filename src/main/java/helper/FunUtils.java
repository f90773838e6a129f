package helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.inputmethod.keyboard.ui.presenter.fun.FunBottomItemPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import action.BoardAction;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;
import reddot.RedDot;
import theme.ThemeManager;

/**
 * The fun panel's parts: its tabs (one model per fun type, in the bottom bar's order), the tab
 * views and their presenters, and the panel's colours from the keyboard's look. And the function
 * strip's entries: which entry icons each strip state shows, their views, and the presenters that
 * act on a tap.
 */
public final class FunUtils {
    private static Map<FunType, FunModel> sFunModels;

    private static final int MAX_ENTRY_COUNT = 5;

    private static final List<EntryModel> ENTRY_MODELS = Collections.unmodifiableList(
            new ArrayList<EntryModel>() {{
                add(new EntryModel(EntryModel.EntryType.ENTRY_SETTING, EntryModel.EntryPos.POS_LEFT,
                        "ic_entry_setting"));
                add(new EntryModel(EntryModel.EntryType.ENTRY_LOGO, EntryModel.EntryPos.POS_CENTER,
                        "keyboard_logo"));
                add(new EntryModel(EntryModel.EntryType.ENTRY_SEARCH, EntryModel.EntryPos.POS_RIGHT,
                        "fun_search_icon"));
                add(new EntryModel(EntryModel.EntryType.ENTRY_THEME, EntryModel.EntryPos.POS_RIGHT,
                        "ic_entry_theme"));
            }});

    /** The word strip and the sticker strip have one entry: back to the entries. */
    private static final List<EntryModel> CLOSE_MODELS = Collections.singletonList(
            new EntryModel(EntryModel.EntryType.ENTRY_CLOSE_SUGGESTION,
                    EntryModel.EntryPos.POS_LEFT, "ic_entry_close"));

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

    public static List<EntryModel> getEntryModels() {
        return ENTRY_MODELS;
    }

    public static List<EntryModel> getWordEntryModels() {
        return CLOSE_MODELS;
    }

    public static List<EntryModel> getStickerEntryModels() {
        return CLOSE_MODELS;
    }

    /** How many entries one side of the strip holds. */
    public static int getMaxEntryCount() {
        return MAX_ENTRY_COUNT;
    }

    /** The entry's image: the theme's drawable of that name, else the app's own. */
    public static Drawable getEntryDrawable(EntryModel model, Context context) {
        Drawable drawable = ThemeManager.getInstance().getDrawable(model.getThemeImageName());
        if (drawable == null) {
            int id = context.getResources().getIdentifier(model.getThemeImageName(), "drawable",
                    context.getPackageName());
            if (id != 0) {
                drawable = context.getResources().getDrawable(id);
            }
        }
        return drawable;
    }

    /** A square icon view of the strip's height. */
    public static View createEntryView(EntryModel model, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.function_entry_icon_size);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageDrawable(getEntryDrawable(model, context));
        view.setTag(model.entryType());
        view.setLayoutParams(new LinearLayout.LayoutParams(size,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The close entry of the word strip: stripHeight wide, its icon iconSize big and placed by
     * gravity.
     */
    public static View createCloseView(EntryModel model, Context context, int stripHeight,
            int iconSize, int gravity) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(stripHeight, stripHeight));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageDrawable(getEntryDrawable(model, context));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize,
                gravity | Gravity.CENTER_VERTICAL);
        frame.addView(icon, params);
        frame.setTag(model.entryType());
        return frame;
    }

    /** The presenters of an entry view: a tap does what the entry is for. */
    public static PresenterGroup createPresenter(View view, EntryModel model) {
        PresenterGroup group = new PresenterGroup(view);
        group.addDefaultPresenter(new EntryPresenter(model)).bindAll(model);
        return group;
    }

    /** Acts on a tap of its entry. */
    static final class EntryPresenter extends BasePresenter {
        private final EntryModel mModel;

        EntryPresenter(EntryModel model) {
            mModel = model;
        }

        @Override
        protected void bind(Object data) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntryClick(v.getContext(), mModel);
                }
            });
        }

        @Override
        protected void unBind() {
            view.setOnClickListener(null);
        }
    }

    static void onEntryClick(Context context, EntryModel model) {
        switch (model.entryType()) {
            case ENTRY_CLOSE_SUGGESTION:
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_SWITCH_ENTRY));
                break;
            case ENTRY_SEARCH:
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_SWITCH_SEARCH));
                break;
            case ENTRY_THEME:
                // the menu board: the themes to switch to
                InputStateHelper.dispatchAction(BoardAction.BOARD_MENU);
                break;
            default:
                // The other entries open the app, where settings and themes are.
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
