/*
 * Supplies emoji categories and items to the fun panel and turns taps and long presses on emoji
 * cells into text or key input for the keyboard. Category data arrives through the EmojiService
 * load callback, which stores the per-category item map that fetchItems later reads on a
 * computation thread before handing a list to the listener on the UI thread. Each item becomes a
 * FunItemModel whose click listener routes taps through onKeyClickView, which either commits the
 * emoji directly or opens a skin-tone or online popup whose choices come back through the two
 * View.OnClickListener fields. A style-tip hint item may be prepended to two categories and is
 * removed again once the tip no longer needs showing.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.EmojiStringUtils;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.keyboard.OnlineStickerObject;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import ah.KeyEventBuilder;

import event.FunEvent;

import gj.PopupController;
import gj.PopupParams;

import h0.CodePointUtils;

import hk.DeviceUtil;
import utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jh.EmojiService;
import jh.KeyboardSizeUtils;

import kh.ServiceLocator;
import kh.ServiceType;

import config.FeatureFlags;

import org.greenrobot.eventbus.EventBus;

import sender.EmojiEventSender;
import sender.EventSender;

import helper.InputStateHelper;

import retrofit2.Call;

import ti.InputChecker;
import ti.StateChecker;

import va.RemoteConfig;

import vg.EmojiData;
import vg.EmojiItem;
import vg.EmojiTag;
import vg.EmojiView;
import vg.EmojiViewHelper;

import app.floatingview.RepeatClickManager;

import config.AppConfig;

import feature.FunFeatureUtils;

import onehand.OneHandConfig;

/**
 * Implements EmojiService.LoadListener so that fetchCategories can register this instance and
 * receive the loaded categories in onLoadFinish.
 */
public class EmojiModel extends FunContentModel implements EmojiService.LoadListener {
    public static final int DEFAULT_COLUMN_COUNT = 7;
    /**
     * Both flags are static, so each new EmojiModel overwrites them for every instance; together
     * they decide whether text-rendered cells count as emoji-font cells that may open the tone
     * popup.
     */
    public static boolean isUsingEmojiFont = false;
    public static boolean isFontStyleEmoji = false;
    /**
     * Handles a choice made in the online popup opened by showOnlinePopup. The chosen view's tag
     * holds an EmojiTag with the item and the selected code; a code strictly above CODE_NO_TONE
     * and at most the last SKIN_TONE_CODES entry counts as a skin-tone modifier.
     */
    private final View.OnClickListener mOnEmojiOnlineClickListener = view -> {
        // The tag is cleared at the end of this handler, so a second click on the same popup view
        // returns here without any input.
        if (view.getTag() == null || !(view.getTag() instanceof EmojiTag)) {
            return;
        }
        EmojiTag tag = (EmojiTag) view.getTag();
        int code = tag.item.getCode();
        int toneCode = tag.code;
        if (toneCode > EmojiViewHelper.CODE_NO_TONE
                && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
            // Non-text items send the base code point followed by the modifier code point;
            // CODE_TEXT items instead pass their stored emoji string to appendCode and commit the
            // result through emojiInput.
            if (code != EmojiItem.CODE_TEXT) {
                this.mKeyboardActionListener.onTextInput(CodePointUtils.toCodeString(code) + CodePointUtils.toCodeString(toneCode));
                markDontNeedShowEmojiStyleTip();
                // This branch calls onTextInput directly rather than emojiInput, so it posts the
                // same feedback event itself.
                FunEvent.EventPayload payload = new FunEvent.EventPayload(0, 0, true);
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_FEEDBACK, payload));
            } else {
                String result = EmojiStringUtils.appendCode(tag.item.getEmoji(), toneCode, 1);
                emojiInput(result);
                markDontNeedShowEmojiStyleTip();
            }
        } else {
            if (code == EmojiItem.CODE_TEXT) {
                emojiInput(tag.item.getEmoji());
                markDontNeedShowEmojiStyleTip();
            } else {
                // Without a modifier, non-text items are sent as a full key press and release
                // through registerCode.
                registerCode(tag.item);
            }
        }
        if (AppHolder.get().getContext() != null) {
            // This range test uses >= while the input branch above uses >, so a toneCode of
            // CODE_NO_TONE is recorded and restores the base image even though it was entered
            // without a modifier.
            if (toneCode >= EmojiViewHelper.CODE_NO_TONE
                    && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                KeyboardSizeUtils.recordEmojiUseText(tag.item.getEmoji(), toneCode);
                // The cell preview is updated only while the referenced view is still reachable; a
                // cleared reference skips the image reload but the use is still recorded.
                if (tag.viewRef != null && tag.viewRef.get() != null) {
                    View real = tag.viewRef.get();
                    ImageView imgView = real.findViewById(R.id.image_view);
                    String[] imgUrls = tag.item.getImageUrls();
                    // Offset of the chosen modifier above CODE_NO_TONE picks the preview image: 0
                    // or less keeps the base getImageUrl(), and toneCode = 0x1f3fc gives index 2,
                    // which loads imgUrls[1].
                    int index = toneCode - EmojiViewHelper.CODE_NO_TONE;
                    // For an index above 0 the URL array must hold at least index entries, since
                    // entry index - 1 is read.
                    String imgUrl = 0 >= index ? tag.item.getImageUrl() : imgUrls[index - 1];
                    Glide.with(real)
                            .load(imgUrl)
                            .into(imgView);
                }
            }
        }
        view.setTag(null);

        // The popup is dismissed after input, so one choice commits exactly one emoji.
        EmojiViewHelper.dismissPopup();
        // The long-press tip is shown once: the preference defaults to true and is set false after
        // the tip appears. It needs mParentView, which is set by the most recent tap in
        // onKeyClickView, so a popup choice before any tap skips the tip and leaves the preference
        // true.
        if (PreferenceUtils.getBoolean(AppHolder.get().getContext(), "PREF_EMOJI_MASK_KEYS_LONGPRESS_TIPS", true)) {
            if (this.mParentView != null) {
                EmojiViewHelper.showTip(this.mParentView, InputStateHelper.getInputView().getHeight());
                PreferenceUtils.putBoolean(AppHolder.get().getContext(), "PREF_EMOJI_MASK_KEYS_LONGPRESS_TIPS", false);
            }
        }
    };
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Starts as EMPTY so input calls never meet a null listener before
     * prepareKeyboardActionListener replaces it with the keyboard view's own listener.
     */
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY;
    /**
     * The most recently tapped cell; used only as the anchor for the long-press tip.
     */
    private View mParentView = null;
    /**
     * Keys of the only categories that can receive the style-tip hint, checked in both fetchItems
     * and refreshItems.
     */
    private static final String STYLE_TIP_CATEGORY_KEY_1 = "1";
    private static final String STYLE_TIP_CATEGORY_KEY_2 = "9";
    /**
     * Holds the list into which the hint was inserted, so removeStyleTipIfNecessary can take it
     * out of that same list instance later.
     */
    private List<FunItemModel> mStyleTipsContainerList;
    /**
     * Attached to each FunItemModel built by genFunItemModelList; taps go to onKeyClickView, long
     * presses open a popup or start repeated input.
     */
    private FunItemModel.OnItemClickListener mEmojiClickListener = new FunItemModel.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, FunItemModel emoji) {
            onKeyClickView(view, (EmojiItem) emoji.dataItem);
        }

        @Override
        public boolean onItemLongClick(View view, int position, FunItemModel emoji) {
            EmojiItem item = (EmojiItem) emoji.dataItem;
            // Only items with a non-zero styleType handle long presses; returning false for others
            // leaves the long press unhandled.
            if (item != null && item.styleType != 0) {
                boolean useEmojiFont =
                        isUsingEmojiFont
                                && isFontStyleEmoji;
                KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                String currentFont = settings.getCurrentFontName();
                String fontName = settings.getFontName();
                // The tone popup path is taken when the current font differs from the configured
                // one or on API 24 and later, and only for items with a non-negative index.
                if ((!currentFont.equals(fontName) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && item.getIndex() >= 0) {
                    // A running repeat-click session is stopped before the popup opens, and
                    // FLOATING_EMOJI_ACTION_UP is posted so listeners see the repeat end.
                    if (RepeatClickManager.getInstance().isRunning()) {
                        RepeatClickManager.getInstance().setRunningAndNotify(false, false);
                        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FLOATING_EMOJI_ACTION_UP));
                    }
                    // The popup opens for EmojiView cells when the emoji font is in use or the
                    // item is font-styled, and for image or frame cells when the settings context
                    // and its resources exist; otherwise the press is consumed with no popup.
                    if ((view instanceof EmojiView && (useEmojiFont || item.isFontStyle()))
                            || (view instanceof ImageView
                            && settings.getContext() != null
                            && settings.getContext().getResources() != null)
                            || (view instanceof FrameLayout
                            && settings.getContext() != null
                            && settings.getContext().getResources() != null)) {
                        EmojiViewHelper.showPopup(view.getContext(), view, item, mOnClickListener, item.isFontStyle());
                    }
                } else {
                    // Online items get the online popup; other items repeat input while held on
                    // Marshmallow or later, each repeat committing through onKeyClick with tone 0.
                    if (item.isOnline()) {
                        if (RepeatClickManager.getInstance().isRunning()) {
                            RepeatClickManager.getInstance().setRunningAndNotify(false, false);
                            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FLOATING_EMOJI_ACTION_UP));
                        }
                        EmojiViewHelper.showOnlinePopup(AppHolder.get().getContext(), view, item, mOnEmojiOnlineClickListener);
                    } else if (RepeatClickManager.getInstance().isMarshmallowOrLater()) {
                        RepeatClickManager.getInstance().start(view, item, new RepeatClickManager.RepeatClickListener() {
                            @Override
                            public void onClick(EmojiItem item) {
                                if (item != null) {
                                    EmojiModel.this.onKeyClick(item, 0);
                                }
                            }
                        });
                    }
                }
                // True is returned for every styled item, even when neither a popup nor a repeat
                // session starts.
                return true;
            }
            return false;
        }
    };
    /**
     * Handles a choice in the tone popup opened by showPopup for local items, then refreshes the
     * tapped grid cell to show the chosen variant.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getTag() == null || !(view.getTag() instanceof EmojiTag)) {
                return;
            }
            EmojiTag tag = (EmojiTag) view.getTag();
            int code = tag.item.getCode();
            int toneCode = tag.code;
            // keepIcon forces the cell refresh below even when no settings context exists and the
            // emoji font is not in use.
            boolean keepIcon = tag.keepIcon;
            if (toneCode > EmojiViewHelper.CODE_NO_TONE
                    && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                // An index greater than the length of the emoji string table marks a special item,
                // whose raw text gets the modifier appended instead of pairing the code with the
                // modifier.
                if (tag.item.getIndex() > EmojiViewHelper.getEmojiData().getEmojiStrings().length) {
                    mKeyboardActionListener.onTextInput(EmojiStringUtils.appendCode(tag.item.getRawText(), toneCode, 1));
                } else {
                    mKeyboardActionListener.onTextInput(CodePointUtils.toCodeString(code) + CodePointUtils.toCodeString(toneCode));
                }
                markDontNeedShowEmojiStyleTip();
                FunEvent.EventPayload payload = new FunEvent.EventPayload(0, 0, true);
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_FEEDBACK, payload));
            } else {
                if (code == EmojiItem.CODE_TEXT) {
                    if (toneCode > EmojiViewHelper.CODE_NO_TONE
                            && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                        if (tag.item.getIndex() > EmojiViewHelper.getEmojiData().getEmojiStrings().length) {
                            mKeyboardActionListener.onTextInput(EmojiStringUtils.appendCode(tag.item.getRawText(), toneCode, 1));
                        } else {
                            mKeyboardActionListener.onTextInput(CodePointUtils.toCodeString(code) + CodePointUtils.toCodeString(toneCode));
                        }
                    } else {
                        emojiInput(tag.item.getRawText());
                    }
                    markDontNeedShowEmojiStyleTip();
                } else {
                    // Non-text items without a modifier are sent as a key press through
                    // registerCode.
                    registerCode(tag.item);
                }
            }
            if (AppHolder.get().getContext() != null) {
                if (toneCode >= EmojiViewHelper.CODE_NO_TONE
                        && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                    // Only items with a non-negative index are recorded. Text items look up their
                    // string in getSpecialStrings at index minus SPECIAL_INDEX_BASE, so an index
                    // of SPECIAL_INDEX_BASE + 3 reads entry 3.
                    if (tag.item.getIndex() >= 0) {
                        if (code != EmojiItem.CODE_TEXT) {
                            KeyboardSizeUtils.recordEmojiUse(code, toneCode);
                        } else {
                            KeyboardSizeUtils.recordEmojiUseText(EmojiViewHelper.getEmojiData().getSpecialStrings()[tag.item.getIndex() - EmojiData.SPECIAL_INDEX_BASE], toneCode);
                        }
                        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                        if (tag.viewRef != null && tag.viewRef.get() != null) {
                            // The cell is repainted when the settings context exists, when the
                            // emoji font is in use with the System font, or when keepIcon was set
                            // on the tag.
                            if (settings.getContext() != null
                                    || (isUsingEmojiFont
                                    && isFontStyleEmoji)
                                    || keepIcon) {
                                View real = tag.viewRef.get();
                                // Image cells, and frame cells whose first child is taken to be an
                                // ImageView, get the tag's drawable resource; a drawableRes of 0
                                // clears the image.
                                if (real instanceof ImageView) {
                                    if (tag.drawableRes != 0) {
                                        ((ImageView) real).setImageDrawable(
                                                settings.getContext()
                                                        .getResources().getDrawable(tag.drawableRes));
                                    } else {
                                        ((ImageView) real).setImageDrawable(null);
                                    }
                                } else if (real instanceof FrameLayout) {
                                    if (tag.drawableRes != 0) {
                                        ((ImageView) ((FrameLayout) real).getChildAt(0)).setImageDrawable(
                                                settings.getContext()
                                                        .getResources().getDrawable(tag.drawableRes));
                                    } else {
                                        ((ImageView) ((FrameLayout) real).getChildAt(0)).setImageDrawable(null);
                                    }
                                } else if (real instanceof TextView) {
                                    // Text cells show the base code point plus the modifier when
                                    // one was chosen; with app styling on, the text is styled with
                                    // the view's current size passed as both old and new size and
                                    // its current colour.
                                    TextView tv = (TextView) real;
                                    String result = CodePointUtils.toCodeString(code);
                                    if (toneCode > EmojiViewHelper.CODE_NO_TONE
                                            && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                                        result += CodePointUtils.toCodeString(toneCode);
                                    }
                                    boolean emojiStyleState = EmojiAppStyleManager.getInstance().isStyleEnabled();
                                    CharSequence txt;
                                    if (emojiStyleState) {
                                        float oldTextSize = tv.getTextSize();
                                        float textSize = oldTextSize;
                                        int currentTextColor = tv.getCurrentTextColor();
                                        txt =
                                                EmojiAppStyleManager.getInstance().applyStyle(result, textSize, oldTextSize, currentTextColor);
                                    } else {
                                        txt = result;
                                    }
                                    tv.setText(txt);
                                } else if (tag.viewRef.get() instanceof EmojiView) {
                                    // EmojiView cells follow the same rule as input: special items
                                    // show their raw text with the modifier appended, others the
                                    // code plus modifier.
                                    String result = CodePointUtils.toCodeString(code);
                                    if (toneCode > EmojiViewHelper.CODE_NO_TONE
                                            && toneCode <= EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                                        if (tag.item.getIndex() > EmojiViewHelper.getEmojiData().getEmojiStrings().length) {
                                            result = EmojiStringUtils.appendCode(tag.item.getRawText(), toneCode, 1);
                                        } else {
                                            result += CodePointUtils.toCodeString(toneCode);
                                        }
                                    }
                                    ((EmojiView) real).setText(result);
                                }
                            }
                        }
                    }
                }
            }
            // Clearing the tag makes the guard at the top reject repeat clicks on the same popup
            // view.
            view.setTag(null);
            EmojiViewHelper.dismissPopup();
            if (PreferenceUtils.getBoolean(AppHolder.get().getContext(), "PREF_EMOJI_MASK_KEYS_LONGPRESS_TIPS", true)) {
                if (mParentView != null) {
                    // Unlike the online handler, this one also skips the tip when AppConfig
                    // disables tips, leaving the preference true so the tip can still appear
                    // later.
                    if (!AppConfig.getInstance().isTipDisabled()) {
                        EmojiViewHelper.showTip(mParentView, InputStateHelper.getInputView().getHeight());
                        PreferenceUtils.putBoolean(AppHolder.get().getContext(), "PREF_EMOJI_MASK_KEYS_LONGPRESS_TIPS", false);
                    }
                }
            }
        }
    };

    /**
     * Called on each input path; it clears the style-tip flag only when set, so the next
     * removeStyleTipIfNecessary call can drop the hint from the list.
     */
    private void markDontNeedShowEmojiStyleTip() {
        KeyboardSizeUtils keyboardSizeUtils = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        if (keyboardSizeUtils.shouldShowStyleTip()) {
            keyboardSizeUtils.setStyleTipShown(false);
        }
    }

    /**
     * Maps category keys to their items; replaced in onLoadFinish, and while empty fetchItems
     * finds no list, returns null and never calls its listener.
     */
    private Map<String, List<EmojiItem>> mEmojiKeysMap = new HashMap<>();
    /**
     * Static so the static cancelEmojiPop can cancel the work scheduled by showPop; each showPop
     * call overwrites the previous id.
     */
    private static int mOnResumeWorkId;
    private Call<ResultData<OnlineStickerObject.Stickers>> mCall;
    private OnFetchCategoriesFinishListener mListener;
    private int mFetchItemsId;
    private final EmojiEventSender mEmojiEventSender;

    /**
     * isUsingEmojiFont is reset and then taken from isEmojiFontUsed only when the device reports
     * the emoji font both available and enabled; isFontStyleEmoji is true only when the configured
     * font name is exactly "System".
     */
    public EmojiModel() {
        super();
        isUsingEmojiFont = false;
        if (DeviceUtil.isEmojiFontAvailable() && DeviceUtil.isEmojiFontEnabled()) {
            isUsingEmojiFont = DeviceUtil.isEmojiFontUsed();
        }
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        String font = settings.getFontName();
        isFontStyleEmoji = font.equals("System");

        mEmojiEventSender = new EmojiEventSender();
    }

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        mListener = listener;
        EmojiService service = ServiceLocator.getService(ServiceType.SERVICE_EMOJI);
        service.addListener(this);
        service.loadData(false);
    }

    @Override
    public void cancelFetchCategories() {
        cancelEmojiPop();
    }

    @Override
    public void fetchItems(final FunCategoryModel categoryModel, final OnItemFetchedListener listener) {
        // The recent category is served synchronously from the service's recent list instead of
        // the loaded map.
        if (RECENT_CATEGORY_KEY.equals(categoryModel.getKey())) {
            fetchRecentData(categoryModel, listener);
        } else {
            // A three-step chain: the list is built on a computation thread, delivered to the
            // listener on the UI thread, and after completion the done callback runs
            // removeStyleTipIfNecessary.
            WorkMan.getInstance().obtain(Void.class)
                    .next(WorkMode.Computation(), new WorkMan.WorkNextCallback<List<FunItemModel>, Class<Void>>() {
                        @Override
                        public List<FunItemModel> work(Class<Void> aVoid) {
                            List<EmojiItem> list = mEmojiKeysMap.get(categoryModel.getKey());
                            if (list == null) {
                                // Returning null makes the UI step skip the listener, so
                                // categories missing from the map produce no callback.
                                return null;
                            }
                            List<FunItemModel> emojiModelList = genFunItemModelList(categoryModel, list);
                            int hotCategoryStyle = RemoteConfig.getInstance().getInt("emoji_theme", 0);
                            // With remote value 1 or 2, on the category at position 1 holding more
                            // than two items, the third item is duplicated to the front as
                            // TYPE_TEXT_THEME_ENTRY when its data type is TYPE_EMOJI_TEXT,
                            // otherwise as TYPE_IMAGE_THEME_ENTRY.
                            if ((hotCategoryStyle == 1 || hotCategoryStyle == 2)
                                    && categoryModel.getPosition() == 1 && list.size() > 2) {
                                FunItemModel item = emojiModelList.get(2);
                                int type = item.dataType == FunItemModel.TYPE_EMOJI_TEXT
                                        ? FunItemModel.TYPE_TEXT_THEME_ENTRY
                                        : FunItemModel.TYPE_IMAGE_THEME_ENTRY;
                                FunItemModel itemModel = new FunItemModel(categoryModel, item.dataItem, type);
                                // The span is the category's column count divided by the service
                                // span count with integer division, so 7 columns and a span count
                                // of 2 give a span of 3.
                                itemModel.setSpan(categoryModel.getColumnCount() / ((EmojiService) ServiceLocator.getService(ServiceType.SERVICE_EMOJI)).getSpanCount());
                                emojiModelList.add(0, itemModel);
                            }
                            // The hint is inserted after any theme entry, so when both apply the
                            // hint ends up at index 0 ahead of the theme entry.
                            if (STYLE_TIP_CATEGORY_KEY_1.equals(categoryModel.getKey())
                                    || STYLE_TIP_CATEGORY_KEY_2.equals(categoryModel.getKey())) {
                                addEmojiStyleTip(categoryModel, emojiModelList);
                            }

                            return emojiModelList;
                        }
                    })
                    .next(WorkMode.UI(), new WorkMan.WorkNextCallback<Void, List<FunItemModel>>() {
                        @Override
                        public Void work(List<FunItemModel> funItemModels) {
                            if (funItemModels != null) {
                                listener.onFetchFinish(funItemModels);
                            }
                            return null;
                        }
                    }).submit(WorkMode.IO(), new WorkMan.WorkSubmitCallback<Void>() {
                @Override
                public void done(Void object) {
                    removeStyleTipIfNecessary();
                }
            });
        }
    }

    @Override
    public void fetchRecentData(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        // Runs on the calling thread without WorkMan, then clears a stale style-tip hint the same
        // way the fetchItems chain does.
        List<EmojiItem> recentItems = ((EmojiService) ServiceLocator.getService(ServiceType.SERVICE_EMOJI)).getRecentItems();
        List<FunItemModel> itemModelList = genFunItemModelList(categoryModel, recentItems);
        listener.onFetchFinish(itemModelList);
        removeStyleTipIfNecessary();
    }

    @Override
    public void cancelFetchItems() {

    }

    /**
     * Returns an empty list, not null, when the category or the item list is null; each model gets
     * the shared click listener and a span of column count divided by the service span count.
     */
    private List<FunItemModel> genFunItemModelList(FunCategoryModel categoryModel, List<EmojiItem> list) {
        List<FunItemModel> emojiModelList = new ArrayList<>();
        if (categoryModel != null && list != null) {
            for (EmojiItem emojiItem : list) {
                int type = getType(emojiItem);
                FunItemModel emojiModel = new FunItemModel(categoryModel, emojiItem, type);
                emojiModel.setOnItemClickListener(mEmojiClickListener);
                emojiModel.setSpan(categoryModel.getColumnCount() / ((EmojiService) ServiceLocator.getService(ServiceType.SERVICE_EMOJI)).getSpanCount());
                emojiModelList.add(emojiModel);
            }
        }
        return emojiModelList;
    }

    /**
     * Precedence: app styling makes every cell text; next, an emoji-font layout with a font-styled
     * item whose index lies inside the emoji string table gives text; then styleType 0 maps to
     * image, 4 to text and 7 to online image.
     */
    private int getType(EmojiItem item) {
        if (EmojiAppStyleManager.getInstance().isStyleEnabled()) {
            return FunItemModel.TYPE_EMOJI_TEXT;
        }
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        String fontStyle = settings.getFontName();
        if (KeyboardSizeUtils.isEmojiFontLayout(fontStyle)
                && item.isFontStyle()) {
            int index = item.getIndex();
            if (index >= 0 && index < EmojiViewHelper.getEmojiData().getEmojiStrings().length) {
                return FunItemModel.TYPE_EMOJI_TEXT;
            }
        }
        if (item.styleType == 0) {
            return FunItemModel.TYPE_EMOJI_IMAGE;
        } else if (item.styleType == 4) {
            return FunItemModel.TYPE_EMOJI_TEXT;
        } else if (item.styleType == 7) {
            return FunItemModel.TYPE_EMOJI_ONLINE_IMAGE;
        }
        // Unknown style types fall back on the flag: 0 maps to TYPE_EMOJI_TEXT, anything else to
        // TYPE_EMOJI_IMAGE.
        return item.getStyleFlag() == 0
                ? FunItemModel.TYPE_EMOJI_TEXT
                : FunItemModel.TYPE_EMOJI_IMAGE;
    }

    @Override
    public void onLoadFinish(List<FunCategoryModel> list, Map<String, List<EmojiItem>> keysMap) {
        // The map is stored only when a listener is registered, yet the keyboard action listener
        // is refreshed on every load.
        if (mListener != null) {
            mEmojiKeysMap = keysMap;
            mListener.onFetchCategoryFinish(list);
        }
        prepareKeyboardActionListener();
    }

    /**
     * Reads the action listener of the current keyboard view; when the view or its listener is
     * null, the previous listener stays in place.
     */
    private void prepareKeyboardActionListener() {
        KeyboardView inputView = InputStateHelper.getKeyboardView();
        if (inputView == null) {
            return;
        }
        KeyboardActionListener listener = inputView.getActionListener();
        if (listener != null) {
            mKeyboardActionListener = listener;
        }
    }

    @Override
    public boolean isShowingSearchIcon() {
        return true;
    }

    @Override
    public EventSender getEventSender() {
        return mEmojiEventSender;
    }

    /**
     * Common commit path: sends the text, clears the style-tip flag and posts the key feedback
     * event.
     */
    private void emojiInput(String emojiWithColor) {
        mKeyboardActionListener.onTextInput(emojiWithColor);
        markDontNeedShowEmojiStyleTip();
        FunEvent.EventPayload payload = new FunEvent.EventPayload(0, 0, true);
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_FEEDBACK, payload));
    }

    /**
     * For online items, getEmojiType on the emoji string decides the path: 0 on an online item
     * opens the online popup, any other value is passed to onKeyClick as the tone code.
     */
    private void onEmojiOnlineKeyClick(View view, EmojiItem emoji) {
        int type = KeyboardSizeUtils.getEmojiType(emoji.getEmoji());
        if (type == 0 && emoji.isOnline()) {
            EmojiViewHelper.showOnlinePopup(AppHolder.get().getContext(), view, emoji, mOnEmojiOnlineClickListener);
            FunEvent.EventPayload payload = new FunEvent.EventPayload(0, 0, true);
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_FEEDBACK, payload));
        } else {
            onKeyClick(emoji, type);
        }
    }

    /**
     * Every commit is first recorded as recent. A one-time popup then shows when the "emoji_popup"
     * preference is absent and popups are enabled; writing the key keeps it from showing again.
     */
    private void onKeyClick(EmojiItem item, int toneCode) {
        ((EmojiService) ServiceLocator.getService(ServiceType.SERVICE_EMOJI)).recordRecent(item);
        KeyboardSizeUtils keyboardSizeUtils = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        if (!PreferenceUtils.contains(AppHolder.get().getContext(), "emoji_popup") && keyboardSizeUtils.isEmojiPopupEnabled()) {
            PreferenceUtils.putBoolean(AppHolder.get().getContext(), "emoji_popup", true);
            PopupController.getInstance().show(InputStateHelper.getKeyboardView(), PopupParams.defaults());
            mEmojiEventSender.sendPopupEvent();
        }
        int code = item.getCode();
        // CODE_TEXT items are sent as text rather than as a key code.
        if (code == EmojiItem.CODE_TEXT) {
            if (LatinIME.getInstance() != null) {
                EventTracker.pageName.equals("com.whatsapp");
            }
            String emojiWithColor;
            // A tone outside the modifier range commits the raw text. In range, special items
            // append to raw text, local items send code plus modifier, and online items append to
            // the emoji string. The two early returns skip emojiInput, so those commits post no
            // feedback event and leave the style-tip flag as it was.
            if (toneCode <= EmojiViewHelper.CODE_NO_TONE
                    || toneCode > EmojiViewHelper.SKIN_TONE_CODES[EmojiViewHelper.SKIN_TONE_CODES.length - 1]) {
                emojiWithColor = item.getRawText();
            } else if (item.getIndex() > EmojiViewHelper.getEmojiData().getEmojiStrings().length) {
                emojiWithColor = EmojiStringUtils.appendCode(item.getRawText(), toneCode, 1);
                mKeyboardActionListener.onTextInput(emojiWithColor);
                return;
            } else if (!item.isOnline()) {
                mKeyboardActionListener.onTextInput(CodePointUtils.toCodeString(code)
                        + CodePointUtils.toCodeString(toneCode));
                return;
            } else {
                emojiWithColor = EmojiStringUtils.appendCode(item.getEmoji(), toneCode, 1);
            }
            emojiInput(emojiWithColor);
            return;
        }
        // Values up to CODE_NO_TONE carry no modifier: styleType 7 items go out as text, others
        // as a key press.
        if (toneCode <= EmojiViewHelper.CODE_NO_TONE) {
            if (item.styleType == 7) {
                emojiInput(item.getEmoji());
            } else {
                registerCode(item);
            }
        } else {
            // With a modifier, online items get it through appendCode, while local items have the
            // modifier code point concatenated after the emoji string.
            String result;
            if (item.isOnline()) {
                result = EmojiStringUtils.appendCode(item.getEmoji(), toneCode, 1);
            } else {
                result = item.getEmoji()
                        + CodePointUtils.toCodeString(toneCode);
            }
            emojiInput(result);
        }
    }

    /**
     * Looks up the item's string either in the emoji table or, for indexes at or past its length,
     * in the special table at index minus SPECIAL_INDEX_BASE, and derives a type from it.
     */
    private void onKeyClickEvent(View view, EmojiItem item) {
        int type;
        if (item.getIndex() < EmojiViewHelper.getEmojiData().getEmojiStrings().length) {
            String result = EmojiViewHelper.getEmojiData().getEmojiStrings()[item.getIndex()];
            // The returned type doubles as the second code point: 0 opens the modifier popup, and
            // onKeyClick treats a value above CODE_NO_TONE as a code to append.
            type = KeyboardSizeUtils.getEmojiCategory(result);
        } else {
            String result = EmojiViewHelper.getEmojiData().getSpecialStrings()[item.getIndex() - EmojiData.SPECIAL_INDEX_BASE];
            type = KeyboardSizeUtils.getEmojiType(result);
        }
        // Type 0 opens the tone popup and posts the feedback event without committing; the commit
        // happens later through mOnClickListener.
        if (type == 0) {
            EmojiViewHelper.showPopup(AppHolder.get().getContext(), view, item, mOnClickListener, item.isFontStyle());
            FunEvent.EventPayload payload = new FunEvent.EventPayload(0, 0, true);
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_FEEDBACK, payload));
        } else {
            onKeyClick(item, type);
        }
    }

    /**
     * Logs the send, stores the tapped view as the tip anchor, and picks a path: items with an
     * image URL go to the online handler, items that allow tone popups go through onKeyClickEvent,
     * and all others commit directly with tone 0.
     */
    private void onKeyClickView(View v, EmojiItem emojiItem) {
        EventTracker.logEventSimple(AppHolder.get().getContext(),
                "keyboard_emoji", "send", "tech");
        EventTracker.getInstance().track("keyboard_emoji_send", 2);
        mParentView = v;
        boolean useEmojiFont =
                isUsingEmojiFont
                        && isFontStyleEmoji;
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        String currentFont = settings.getCurrentFontName();
        String fontName = settings.getFontName();
        // supportStyle is true when the current font matches the configured one; the popup-capable
        // path needs it false or API 24 and later, plus a non-negative item index.
        boolean supportStyle = currentFont.equals(fontName);
        if (!TextUtils.isEmpty(emojiItem.getImageUrl())) {
            onEmojiOnlineKeyClick(v, emojiItem);
        } else {
            if ((!supportStyle || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && emojiItem.getIndex() >= 0) {
                if ((v instanceof TextView
                        && (useEmojiFont || emojiItem.isFontStyle()))
                        || (v instanceof EmojiView
                        && (useEmojiFont || emojiItem.isFontStyle()))
                        || (v instanceof ImageView
                        && settings.getContext() != null
                        && settings.getContext().getResources() != null)
                        || (v instanceof FrameLayout
                        && settings.getContext() != null
                        && settings.getContext().getResources() != null)) {
                    onKeyClickEvent(v, emojiItem);
                } else {
                    onKeyClick(emojiItem, 0);
                }
            } else {
                onKeyClick(emojiItem, 0);
            }
        }

        // Usage is recorded for every tap, whichever path above was taken.
        FunFeatureUtils.recordUsage(emojiItem);
    }

    /**
     * Simulates a full key stroke in order: code input, a key event built from the code, then
     * release; a press without its release would leave the key held for the listener.
     */
    private void registerCode(Key key) {
        mKeyboardActionListener.onCodeInput(key.getCode(), key, KeyEvent.KEYCODE_UNKNOWN, true);
        mKeyboardActionListener.sendEvent(KeyEventBuilder.create(key.getCode(), -1, -1));
        mKeyboardActionListener.onCodeRelease(key.getCode(), false);
        markDontNeedShowEmojiStyleTip();
    }

    /**
     * Skipped when StateChecker reports blocked or AppConfig disables popups. Otherwise schedules
     * UI work that, with popEnabled, one-hand mode 1 and active input while
     * InputChecker.isActive(1) is false, posts a tip refresh to a Handler on that thread's looper.
     */
    public static void showPop() {
        if (!StateChecker.isBlocked()) {
            if (AppConfig.getInstance().isPopupDisabled()) {
                return;
            }
            mOnResumeWorkId = WorkMan.getInstance().obtain(Void.class)
                    .submit(WorkMode.UI(), t -> {
                        OneHandConfig config = OneHandConfig.getInstance();
                        if (FeatureFlags.popEnabled) {
                            if (config.getMode() == 1) {
                                if (InputChecker.isInputActive(AppHolder.get().getContext())
                                        && !InputChecker.isActive(1)) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EmojiViewHelper.refreshTip(InputStateHelper.getInputView());
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Cancels the work id last stored by showPop.
     */
    public static void cancelEmojiPop() {
        WorkMan.getInstance().cancel(mOnResumeWorkId);
    }

    /**
     * Any item with styleType 4 counts as the hint, the same styleType that getType maps to text.
     */
    private boolean isStyleTip(FunItemModel item) {
        return item.dataItem instanceof EmojiItem
                && ((EmojiItem) item.dataItem).styleType == 4;
    }

    /**
     * Adds the hint only when the feature flag is on, the tip should show and the list head is not
     * already a hint; expects a non-empty list. The hint spans the full column count so it fills
     * one row.
     */
    private void addEmojiStyleTip(FunCategoryModel categoryModel, List<FunItemModel> itemModelList) {
        KeyboardSizeUtils keyboardSizeUtils = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        if (FeatureFlags.styleTipEnabled) {
            if (keyboardSizeUtils.shouldShowStyleTip()) {
                if (itemModelList != null && !isStyleTip(itemModelList.get(0))) {
                    EmojiItem styleTipItem = new EmojiItem(
                            null, "", null,
                            R.string.emoji_style_tip, 0,
                            "", 0,
                            0, 0, 0, 0,
                            0,
                            keyboardSizeUtils.getContext().getResources());
                    styleTipItem.styleType = 4;
                    FunItemModel styleTip =
                            new FunItemModel(categoryModel, styleTipItem, FunItemModel.TYPE_HINT);
                    styleTip.setSpan(categoryModel.getColumnCount());
                    itemModelList.add(0, styleTip);
                    mStyleTipsContainerList = itemModelList;
                    mEmojiEventSender.sendStyleTip();
                }
            }
        }
    }

    @Override
    public boolean refreshItems(final FunCategoryModel categoryModel, final OnItemFetchedListener listener) {
        super.refreshItems(categoryModel, listener);
        showPop();
        KeyboardSizeUtils keyboardSizeUtils = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        boolean emojiStyleState = EmojiAppStyleManager.getInstance().isStyleEnabled();
        if ((STYLE_TIP_CATEGORY_KEY_1.equals(categoryModel.getKey()) || STYLE_TIP_CATEGORY_KEY_2.equals(categoryModel.getKey()))
                && (!keyboardSizeUtils.shouldShowStyleTip() || emojiStyleState)) {
            fetchItems(categoryModel, listener);
        }
        return true;
    }

    /**
     * Removes the head only when the tip is no longer needed, a list was stored, it holds more
     * than one element and its head is a hint, so removal never empties the list.
     */
    private void removeStyleTipIfNecessary() {
        KeyboardSizeUtils keyboardSizeUtils = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        if (!keyboardSizeUtils.shouldShowStyleTip()
                && mStyleTipsContainerList != null
                && mStyleTipsContainerList.size() > 1
                && isStyleTip(mStyleTipsContainerList.get(0))) {
            mStyleTipsContainerList.remove(0);
        }
    }
}
