/*
 * Shows the keyboard's languages in an expandable list and lets the user enable, disable, add,
 * remove and change the layout of each one. Group 0 holds added languages with checkboxes. When
 * suggestions exist, group 1 holds them and group 2 holds the remaining languages; otherwise group
 * 1 holds the remaining languages. Every change goes through the shared SubtypeContainer. After
 * each change, reloadData rebuilds four lists from the container and from a map of all known
 * subtypes, and the adapter redraws. Adding or removing a row first shrinks it, and
 * PendingAnimation grows it back in wherever it lands after the reload. A search box swaps the
 * list for a filtered RecyclerView.
 */
package com.bralerix.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.app.splash.LaunchIntents;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.subtype.DictDownloadManager;
import com.bralerix.subtype.DictDownloadTask;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.subtype.Subtype;
import com.bralerix.ui.adapter.SearchLanguageAdapter;
import com.bralerix.widget.TouchableExpandListView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import locales.IoUtils;

import ti.KeyboardChecker;

import dict.DictStorage;

import downloader.DownloadListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import event.FunEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import keyboard.LayoutHelper;
import subtypes.SubtypeFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import engine.EngineSettings;

import hk.DeviceUtil;
import hk.DrawableUtils;

/**
 * Acts as the click listener for row views and the next button, the checked listener for every row
 * checkbox, and the add listener for search results. Each handler tells its source apart by view
 * id or by the holder stored in the view's tag.
 */
public class LanguageChooserActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchLanguageAdapter.OnAddClickListener {

    /**
     * Intent extra key. When its value equals FROM_GUIDE, isFromGuide turns on: the next button
     * and guide title are shown, guide analytics are used, and two blank rows are appended to the
     * available list.
     */
    public static final String FROM = "from";
    public static final String FROM_GUIDE = "guide";
    private static final String TAG = "LanguageChooser";

    private TextView mTvTitle;
    /**
     * The adapter reads the four lists below directly rather than copies, so it must be notified
     * after every change to them; reloadData does this.
     */
    private SubtypeAdapter mAdapter = new SubtypeAdapter();
    private TouchableExpandListView mExpandableListView;
    /**
     * Keyed by locale key, so it holds at most one subtype per locale. It is filled in onCreate
     * and its entry for a locale is replaced when the user switches that locale's layout.
     */
    private HashMap<String, Subtype> mAllSubtypeDataMap = new HashMap<>();
    /**
     * Group 0 content: the enabled subtypes, followed by the subtypes of the container's added
     * locales that are not enabled, sorted by name.
     */
    private ArrayList<Subtype> mAddedSubtypeDataList = new ArrayList<>();
    /**
     * Suggested subtypes that are not already in the added list. Whether it is empty decides if
     * the adapter shows two groups or three.
     */
    private ArrayList<Subtype> mCandidateSubtypeDataList = new ArrayList<>();
    /**
     * Mirrors the container's enabled subtypes. Checkboxes are drawn from it, onCheckedChanged
     * keeps it in step, and unchecking is refused while it holds one or fewer.
     */
    private ArrayList<Subtype> mEnabledSubtypeDataList = new ArrayList<>();
    /**
     * Every mapped subtype not in the added list, sorted by name. In guide mode two null
     * placeholders follow the sorted entries.
     */
    private ArrayList<Subtype> mAvailableSubtypeDataList = new ArrayList<>();
    private SubtypeContainer mSubtypeContainer;
    private boolean isFromGuide;
    /**
     * Set in onResume; onStop reports the milliseconds elapsed since then.
     */
    private long resumeTime = 0;

    private View mIvSearchLanguage;
    private View mFlSearchLanguage;
    private EditText mEvSearchLanguage;
    private ImageView mIvSearchLanguageClose;

    private RecyclerView mRvSearchResult;
    private SearchLanguageAdapter mSearchLanguageAdapter;
    /**
     * Read from the launching intent; when true, onBackPressed opens another screen through
     * LaunchIntents before finishing.
     */
    private boolean mBackToMePage;
    /**
     * Carries the locale key of a row that should grow in from zero height the next time
     * getChildView binds it.
     */
    private PendingAnimation pendAnim = new PendingAnimation();

    /**
     * Records the locale in the container's added-locale list, which reloadData reads to fill
     * group 0 with languages that are added but not enabled.
     */
    private void addAddedSubtypeDataLocaleString(String localeString) {
        mSubtypeContainer.addAddedLocaleString(localeString);
    }

    /**
     * Starts background dictionary downloads for the subtype's locale before adding it. The first
     * request uses the engine type that EngineSettings picks for the locale, and the other three
     * use fixed engine and dictionary type pairs. Each request is skipped when that dictionary is
     * already stored, and the add goes ahead without waiting for any download.
     */
    private void addSubType(final AddItemHolder holder, final Subtype subtype) {
        int engineType = EngineSettings.getEngineType(subtype.getLocaleKey());
        downloadDictSilently(engineType, 0, subtype);
        downloadDictSilently(101, 0, subtype);
        downloadDictSilently(0, 15, subtype);
        downloadDictSilently(3, 0, subtype);
        doAddSubtype(holder, subtype);

        // The "lang_dict_setting" event is logged for every add, from search results or from a
        // row, in both guide and settings mode.
        EventTracker.ExtraBundle extra = EventTracker.createExtras();
        extra.put("lang", subtype.getLocaleKey());
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "lang_dict_setting",
                "add", "item", extra);

        EventTracker.getInstance().track("lang_dict_setting_add", null, 2);
    }

    private void doAddSubtype(final AddItemHolder holder, final Subtype subtype) {
        if (subtype == null) {
            return;
        }
        // A null holder means the add came from search results, so there is no row to collapse;
        // the container is updated and the lists rebuilt at once.
        if (holder == null) {
            // add in search case
            if (mSubtypeContainer != null) {
                mSubtypeContainer.enableSubtype(subtype);
                mSubtypeContainer.applySubtype(subtype);
            }
            addAddedSubtypeDataLocaleString(subtype.getLocaleKey());
            reloadData();
            return;
        }
        final View itemView = holder.itemView;
        // Touches are blocked during the shrink so no other row can be tapped while positions are
        // about to change; onAnimationEnd turns them back on.
        mExpandableListView.setTouchable(false);
        // Animates the row's layout height from its current value down to 0 over 200 ms; a 144 px
        // row, for example, steps down to 0 and disappears.
        ValueAnimator anim = ValueAnimator.ofInt(itemView.getHeight(), 0);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = height;
                itemView.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The container is changed only after the collapse ends, so the row stays in its
                // old group until it has visibly shrunk away.
                if (mSubtypeContainer != null) {
                    mSubtypeContainer.enableSubtype(subtype);
                    mSubtypeContainer.applySubtype(subtype);
                }

                String locale = subtype.getLocaleKey();
                addAddedSubtypeDataLocaleString(locale);
                // The key is set before reloadData so that getChildView recognises this locale
                // when it is bound in group 0, hides it, and grows it back from zero.
                pendAnim.key = locale;
                reloadData();

                mExpandableListView.setTouchable(true);
                if (!isFromGuide) {
                    EventTracker.ExtraBundle extra = EventTracker.createExtras();
                    extra.put("index", holder.childIndex + "");
                    // The "cg" value is the locale key with the digit appended, e.g. "fr" becomes
                    // "fr1"; the delete path appends 0 instead.
                    extra.put("cg", locale + 1);
                    EventTracker.logEventWithExtras(LanguageChooserActivity.this, "settings_lang_dict",
                            "add", "item", extra);

                    EventTracker.getInstance().track("settings_lang_dict_add", null, 2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Runs without any user feedback. A failed info request is ignored, and a successful one
     * starts a download whose DictDownloadTask listener carries the subtype's display name.
     */
    private void downloadDictSilently(int engineType, int dictType, Subtype subtype) {
        String locale = subtype.getLocaleKey();
        final Locale langCode = IoUtils.toLocale(locale);
        final String displayName = subtype.getName();
        Context context = AppHolder.getInstance().getContext();
        // The check uses only the locale and engineType. dictType does not take part in it.
        boolean isDownLoaded = DictStorage.getInstance(context).isDictDownloaded(langCode, engineType);
        if (isDownLoaded) {
            return;
        }
        // The dictionary info is fetched first, and the download starts only from the success
        // callback with the data that request returned.
        DictDownloadManager.getInstance().requestDictInfo(engineType, dictType, locale, new DictDownloadManager.DictInfoCallback() {
            @Override
            public void onSuccess(final DictDownloadData dictDownloadData) {
                DictDownloadManager.getInstance().download(dictDownloadData,
                        new DownloadListener[]{new DictDownloadTask(dictDownloadData, displayName)});
            }

            @Override
            public void onFailure(int errCode) {
            }
        });
    }

    /**
     * Decides the adapter's group layout: true gives three groups with suggestions in group 1,
     * false gives two groups with available languages in group 1.
     */
    private boolean hasCandidate() {
        return mCandidateSubtypeDataList != null && mCandidateSubtypeDataList.size() > 0;
    }

    private void initSearchComponents() {
        mIvSearchLanguage = findViewById(R.id.iv_search_language);
        mFlSearchLanguage = findViewById(R.id.fl_search_language);
        mEvSearchLanguage = findViewById(R.id.ev_search_language);
        mIvSearchLanguageClose = findViewById(R.id.iv_search_language_close);

        mRvSearchResult = findViewById(R.id.rv_search_result);
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchLanguageAdapter = new SearchLanguageAdapter();
        mSearchLanguageAdapter.setOnAddClickListener(this);
        mRvSearchResult.setAdapter(mSearchLanguageAdapter);

        // Entering search mode hides the search icon and the title, shows the input field and
        // opens the soft keyboard on it.
        mIvSearchLanguage.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mFlSearchLanguage.setVisibility(View.VISIBLE);
            DrawableUtils.showSoftInput(this, mEvSearchLanguage);
            logSearchClick();
        });

        mEvSearchLanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is blank after trimming counts as empty, so typing only spaces
                // restores the normal list instead of searching.
                if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                    // The adapter receives the three lists only when the results view goes from
                    // hidden to shown, that is, once at the start of each search rather than on
                    // every keystroke.
                    if (mRvSearchResult.getVisibility() != View.VISIBLE) {
                        mSearchLanguageAdapter.setSubtypeData(mAddedSubtypeDataList, mAvailableSubtypeDataList,
                                mEnabledSubtypeDataList);
                        mRvSearchResult.setVisibility(View.VISIBLE);
                    }
                    if (mExpandableListView.getVisibility() != View.GONE) {
                        mExpandableListView.setVisibility(View.GONE);
                    }
                    // Matching is left to the adapter's Filter, which works on the lists handed
                    // over when the search started.
                    mSearchLanguageAdapter.getFilter().filter(s);
                } else {
                    if (mRvSearchResult.getVisibility() != View.GONE) {
                        mRvSearchResult.setVisibility(View.GONE);
                    }
                    // The lists are rebuilt before the expandable list reappears, so languages
                    // added from search results show up in group 0.
                    reloadData();
                    if (mExpandableListView.getVisibility() != View.VISIBLE) {
                        mExpandableListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The close button works in two stages: with text present it logs and clears the text;
        // with the field already empty it leaves search mode and hides the keyboard.
        mIvSearchLanguageClose.setOnClickListener(v -> {
            CharSequence text = mEvSearchLanguage.getText();
            if (text != null && text.length() > 0) {
                logSearchInput(text);
                // Clearing the text fires onTextChanged with empty input, which restores the
                // expandable list while the search field stays open.
                mEvSearchLanguage.setText("");
            } else {
                DrawableUtils.hideSoftInput(this);
                mTvTitle.setVisibility(View.VISIBLE);
                mFlSearchLanguage.setVisibility(View.GONE);
                mIvSearchLanguage.setVisibility(View.VISIBLE);
            }
            logSearchClose();
        });
    }

    /**
     * Lists the default layouts for the subtype's locale with the current one preselected. indexOf
     * gives -1 when the current layout is not among the defaults, so nothing is preselected and
     * any choice counts as a change.
     */
    private void showChooseLayoutDialog(final Subtype subtype) {
        final String layout = subtype.getLayout();
        final String[] layouts = LayoutHelper.getDefaultLayouts(subtype.getLocaleKey());
        List<String> arrayList = Arrays.asList(layouts);
        final int position = arrayList.indexOf(layout);
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.preference_list_dialog_title, null);
        textView.setText(R.string.switch_keyboard_layout);

        DialogInterface.OnShowListener listener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialogInterface instanceof AlertDialog) {
                    setupLayoutDialog((AlertDialog) dialogInterface);
                }
            }
        };
        Dialog dialog = new AlertDialog.Builder(this)
                .setCustomTitle(textView)
                .setView(R.layout.preference_list_dialog_button)
                .setSingleChoiceItems(layouts, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Picking the already current layout does nothing. The dialog stays open
                        // in every case, and only the button wired in setupLayoutDialog dismisses
                        // it.
                        if (i == position) {
                            return;
                        }
                        String layoutNew = layouts[i];

                        // An existing subtype with this locale and layout is reused. Otherwise one
                        // is built from the layout's variant and registered with the container. If
                        // registration returns null, nothing is switched but the event is still
                        // logged.
                        Subtype found = mSubtypeContainer.findSubtype(subtype.getLocaleKey(),
                                layoutNew);
                        if (found == null) {
                            String variant = LayoutHelper.getLayoutVariant(subtype.getLocaleKey(), layoutNew);
                            Subtype newSub = SubtypeFactory.create(subtype.getLocaleKey(), layoutNew, variant);

                            found = mSubtypeContainer.addSubtype(newSub);
                        }
                        if (found != null) {
                            // Enables the chosen subtype, disables the one it replaces and makes
                            // the chosen one current. The map entry is replaced so reloadData uses
                            // the new layout when the locale is added but not enabled.
                            mSubtypeContainer.enableSubtype(found);
                            mSubtypeContainer.disableSubtype(subtype);
                            mSubtypeContainer.applySubtype(found);
                            mAllSubtypeDataMap.put(found.getLocaleKey(), found);
                        }

                        EventTracker.ExtraBundle extra = EventTracker.createExtras();
                        extra.put("locale", subtype.getLocaleKey());
                        extra.put("layout", layoutNew);
                        EventTracker.logEventWithExtras(getApplicationContext(), "settings_lang_dict",
                                "switch_layout", "item", extra);

                        EventTracker.getInstance().track("settings_lang_dict_switch_layout", extra.getBundle(), 2);
                        reloadData();
                    }
                })
                .create();
        // The show listener is attached before show() so the window styling in setupLayoutDialog
        // applies on the first display.
        dialog.setOnShowListener(listener);
        dialog.show();
    }

    /**
     * Position is the group index. With suggestions present, group 1 is logged as "suggested";
     * group 2, and group 1 when there are no suggestions, are logged as "available". Only guide
     * mode logs anything.
     */
    private void logAdd(Subtype subtype, int position) {
        if (isFromGuide) {
            EventTracker.ExtraBundle extras;
            if (hasCandidate() && position == 1) {
                extras = EventTracker.createExtras();
                extras.put("suggested", subtype.getLocaleKey());
            } else {
                extras = EventTracker.createExtras();
                extras.put("available", subtype.getLocaleKey());
            }
            EventTracker.logEventWithExtras(this, "new_language_choose", "new_language_opera", "new_language_item", extras);
        }
    }

    /**
     * Guide-mode only: records a language being unchecked in group 0.
     */
    private void logCancel(Subtype subtype) {
        if (isFromGuide) {
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("cancel", subtype.getLocaleKey());
            EventTracker.logEventWithExtras(this, "new_language_choose", "new_language_opera", "new_language_item", extras);
        }
    }

    /**
     * Guide-mode only: records a row removed through its background view.
     */
    private void logDelete(Subtype subtype) {
        if (isFromGuide) {
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("delete", subtype.getLocaleKey());
            EventTracker.logEventWithExtras(this, "new_language_choose", "new_language_opera", "new_language_item", extras);
        }
    }

    /**
     * Adds one extra per added language, keyed by its locale key with the value "1", so the event
     * lists every language chosen at the moment the user taps next.
     */
    private void logNext() {
        if (isFromGuide) {
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            for (int i = 0; i < mAddedSubtypeDataList.size(); i++) {
                extras.put(mAddedSubtypeDataList.get(i).getLocaleKey(), "1");
            }
            EventTracker.logEventWithExtras(this, "new_language_choose", "new_language_opera", "new_language_next", extras);
        }
    }

    /**
     * Page view event: guide mode logs the guide event only, while settings mode logs through both
     * the static logger and the tracker instance.
     */
    private void logPv() {
        if (isFromGuide) {
            EventTracker.logEvent(this, "new_language_choose", "new_language_opera", "new_language_show");
        } else {
            EventTracker.logEvent(AppHolder.getInstance().getContext(), "settings_lang_dict", "show", "item");
            EventTracker.getInstance().track("settings_lang_dict_show", null, 2);
        }
    }

    private void logSearchAdd() {
        EventTracker.logEventSimple(this, "language", "search_add", "click");

        EventTracker.getInstance().track("language_search_add", 2);
    }

    private void logSearchClick() {
        EventTracker.logEventSimple(this, "language", "search_click", "click");

        EventTracker.getInstance().track("language_search_click", 2);
    }

    private void logSearchClose() {
        EventTracker.logEventSimple(this, "language", "search_close", "click");

        EventTracker.getInstance().track("language_search_close", 2);
    }

    /**
     * Trims the input and logs nothing if it is blank. It is called on close-with-text, on back
     * and when the keyboard window hides, so the same text can be logged more than once.
     */
    private void logSearchInput(CharSequence inputStr) {
        String trim = inputStr.toString().trim();
        if (TextUtils.isEmpty(trim)) {
            return;
        }
        EventTracker.ExtraBundle extra = EventTracker.createExtras();
        extra.put("n", trim);
        EventTracker.logEventWithExtras(this, "language", "search_input", "input", extra);

        EventTracker.getInstance().track("language_search_input", extra.getBundle(), 2);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a non-Activity context. CLEAR_TOP
     * removes activities above an existing instance in its task.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LanguageChooserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Rebuilds all four lists from scratch in a fixed order, because each later list is defined by
     * exclusion from the earlier ones: added is enabled plus added locales, candidates are
     * suggestions minus added, and available is all known subtypes minus added.
     */
    private void reloadData() {
        mAddedSubtypeDataList.clear();
        mEnabledSubtypeDataList.clear();
        mCandidateSubtypeDataList.clear();
        mAvailableSubtypeDataList.clear();

        if (mSubtypeContainer != null && mSubtypeContainer.getEnabledSubtypes() != null) {
            for (Subtype subtype : mSubtypeContainer.getEnabledSubtypes()) {
                mEnabledSubtypeDataList.add(subtype);
                mAddedSubtypeDataList.add(subtype);
            }
        }

        // The skip below works by locale key rather than by subtype, so a locale appears once in
        // group 0 even when its enabled subtype and its map entry are different objects.
        HashSet<String> locales = new HashSet<>();
        for (Subtype subtype : mEnabledSubtypeDataList) {
            locales.add(subtype.getLocaleKey());
        }

        // The added-locale order is taken from SubtypeContainer.getInstance() directly; it is the
        // same singleton stored in mSubtypeContainer by onCreate.
        List<String> orderedSubtypes = SubtypeContainer.getInstance().getAddedLocaleStrings();
        for (String locale : orderedSubtypes) {
            if (locales.contains(locale)) continue;

            // Added locales with no entry in the map are dropped silently.
            Subtype subtype = mAllSubtypeDataMap.get(locale);
            if (subtype != null) {
                mAddedSubtypeDataList.add(subtype);
            }
        }

        if (mSubtypeContainer != null && mSubtypeContainer.getSuggestedSubtypes() != null) {
            for (Subtype subtype : mSubtypeContainer.getSuggestedSubtypes()) {
                // Membership is decided by Subtype.equals, so a suggestion equal to an added
                // subtype is left out of the candidate group.
                if (!mAddedSubtypeDataList.contains(subtype)) {
                    mCandidateSubtypeDataList.add(subtype);
                }
            }
        }

        // HashMap iteration order is arbitrary; the sort below is what gives this list a stable
        // order.
        for (String key : mAllSubtypeDataMap.keySet()) {
            Subtype subtype = mAllSubtypeDataMap.get(key);
            if (!mAddedSubtypeDataList.contains(subtype)) {
                mAvailableSubtypeDataList.add(subtype);
            }
        }

        Comparator<Subtype> comparator = new Comparator<Subtype>() {
            @Override
            public int compare(Subtype a, Subtype b) {
                // Ordering uses String.compareTo on the display names, which is case-sensitive:
                // uppercase letters sort before lowercase, so "Zulu" comes before "espanol".
                return a.getName().compareTo(b.getName());
            }
        };
        // Fall back to the legacy merge sort implementation
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(mAddedSubtypeDataList, comparator);
        Collections.sort(mAvailableSubtypeDataList, comparator);
        // The nulls are appended after sorting because the comparator calls getName on each
        // element. getChildView renders them as empty rows with a hidden add button, and the add
        // click handler ignores them.
        if (isFromGuide) {
            mAvailableSubtypeDataList.add(null);
            mAvailableSubtypeDataList.add(null);
        }

        mAdapter.notifyDataSetChanged();
        // The group count can switch between 2 and 3 after a reload, so every group is expanded
        // again, including one that has just appeared.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Removes the locale from the container's added-locale list, so the next reloadData moves its
     * subtype from group 0 to the available languages.
     */
    private void removeAddedSubtypeDataLocaleString(String localeString) {
        mSubtypeContainer.removeAddedLocaleString(localeString);
    }

    /**
     * Sizes the dialog to the screen width minus the margin on both sides; for example, 1080 px
     * with a 48 px margin gives 1080 - 96 = 984 px, centred.
     */
    private void setupLayoutDialog(@NonNull AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_center_20dp);
            int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.general_dialog_margin_space_size);
            WindowManager.LayoutParams wlp = window.getAttributes();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            wlp.width = displayMetrics.widthPixels - horizontalMargin * 2;

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            // The button from the custom view is relabeled OK and only dismisses the dialog,
            // because a layout choice is already applied when it is tapped.
            TextView cancel = window.findViewById(R.id.btnCancel);
            if (cancel != null) {
                cancel.setText(R.string.action_ok);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public String getPageName() {
        return "LanguageChooser";
    }

    /**
     * Called by the search adapter. It does nothing until the container is initialized, and unlike
     * the row add button it adds without the dictionary-availability prompt.
     */
    @Override
    public void onAddClick(Subtype subtype) {
        if (subtype == null || !SubtypeContainer.isInitialized()) {
            return;
        }
        addSubType(null, subtype);
        logSearchAdd();
    }

    /**
     * Coordinates a grow-in animation across a reload: whoever sets key expects the row for that
     * locale to be rebound by the adapter, and the first bind that matches consumes it.
     */
    private class PendingAnimation {
        String key = null;

        /**
         * Grows the matching row's height from 0 to its current height over 200 ms, with list
         * touches blocked until the animation ends.
         */
        public void animatePending(final LanguageChooserActivity.ItemHolder holder) {
            if (!isPending(holder)) {
                return;
            }

            int height = holder.itemView.getHeight();
            // With a zero height there is nothing to grow to, so it returns early and the key
            // stays set, leaving a later bind free to try again.
            if (height == 0) {
                return;
            }

            ValueAnimator updateAnimator = ValueAnimator.ofInt(0, height);
            updateAnimator.setDuration(200);
            mExpandableListView.setTouchable(false);

            // Clearing the key before starting means only this binding animates; later rebinds of
            // the same locale draw normally.
            key = null;
            updateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = value;
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                }
            });
            updateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mExpandableListView.setTouchable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            updateAnimator.start();
        }

        /**
         * Matches by locale key, so the row counts as pending even though a different holder or
         * view now shows it after the reload.
         */
        public boolean isPending(LanguageChooserActivity.ItemHolder holder) {
            return key != null && (holder != null && holder.itemView != null && holder.subtypeData != null)
                    && holder.subtypeData.getLocaleKey().equals(key);
        }
    }

    /**
     * Logs any search text still in the box before leaving. When the intent asked for it, the
     * "language" launch target is opened first.
     */
    @Override
    public void onBackPressed() {
        logSearchInput(mEvSearchLanguage.getText());
        if (mBackToMePage) {
            LaunchIntents.launch(this, "language");
        }
        finish();
    }

    /**
     * Keeps the container's enabled set in step with the group-0 checkboxes, refusing to disable
     * the last remaining language.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only checkboxes bound by getChildView carry a holder tag; any other sender is ignored.
        if (compoundButton.getTag() == null) {
            return;
        }
        if (!isChecked) {
            // Unchecking is refused when one or fewer languages are enabled, judged by the local
            // list or the container. For example, with only English enabled, unchecking it snaps
            // the box back to checked.
            boolean noCheckedItem = mEnabledSubtypeDataList.size() <= 1
                    || (mSubtypeContainer != null && mSubtypeContainer.getEnabledSubtypes().size() <= 1);
            if (noCheckedItem) {
                // The listener is detached while the box is re-checked; otherwise setChecked(true)
                // would call straight back into this method.
                compoundButton.setOnCheckedChangeListener(null);
                compoundButton.setChecked(true);
                compoundButton.setOnCheckedChangeListener(LanguageChooserActivity.this);
                return;
            }
        }

        final EnabledItemHolder holder = (EnabledItemHolder) compoundButton.getTag();
        // The background view is shown only over unchecked rows, and a tap on it removes the
        // language through onClick.
        holder.backgroundView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        Subtype subtype = holder.subtypeData;
        holder.layoutView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // The layout label is visible only for a checked row whose subtype has a non-empty layout
        // name.
        if (isChecked && !TextUtils.isEmpty(subtype.getLayout())) {
            holder.layoutView.setVisibility(View.VISIBLE);
        } else {
            holder.layoutView.setVisibility(View.GONE);
        }
        int index = 0;
        String localeString = subtype.getLocaleKey();
        // The list and container are updated only when the list disagrees with the new state. When
        // they already agree, the method returns without logging.
        if (isChecked && !mEnabledSubtypeDataList.contains(subtype)) {
            mEnabledSubtypeDataList.add(subtype);
            if (mSubtypeContainer != null) {
                mSubtypeContainer.enableSubtype(subtype);
                mSubtypeContainer.applySubtype(subtype);
            }
        } else if (!isChecked && mEnabledSubtypeDataList.contains(subtype)) {
            mEnabledSubtypeDataList.remove(subtype);
            if (mSubtypeContainer != null) {
                mSubtypeContainer.disableSubtype(subtype);
            }
        } else {
            return;
        }
        // Finds the row's position by reference. If the subtype is absent, index ends equal to the
        // list size.
        for (Subtype subtypeTemp : mAddedSubtypeDataList) {
            if (subtypeTemp == subtype) {
                break;
            }
            index++;
        }

        // Settings mode logs every toggle with index and state. Guide mode logs only unchecks,
        // through logCancel.
        if (!isFromGuide) {
            EventTracker.ExtraBundle extra = EventTracker.createExtras();
            extra.put("index", index + "");
            extra.put("cg", localeString + (isChecked ? "1" : "0"));
            EventTracker.logEventWithExtras(this, "settings_lang_dict",
                    "checkbox", "item", extra);

            EventTracker.getInstance().track("settings_lang_dict_checkbox", extra.getBundle(), 2);
        } else if (!isChecked) {
            logCancel(subtype);
        }
    }

    @Override
    public void onClick(View view) {
        // iv_bg: the background view is visible only over unchecked rows, so this removes a
        // language that is added but not enabled.
        if (view.getId() == R.id.iv_bg) {
            if (view.getTag() == null) {
                return;
            }
            final EnabledItemHolder holder = (EnabledItemHolder) view.getTag();
            final View itemView = holder.itemView;
            // Shrinks the row to zero height over 200 ms; touches are blocked from the animation's
            // start until its end.
            ValueAnimator anim = ValueAnimator.ofInt(itemView.getHeight(), 0);
            anim.setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    layoutParams.height = height;
                    itemView.setLayoutParams(layoutParams);
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mExpandableListView.setTouchable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Subtype subtype = holder.subtypeData;
                    String locale = subtype.getLocaleKey();
                    // The key is set so that, after the reload, the row for this locale grows in
                    // where it now appears among the available languages.
                    pendAnim.key = locale;
                    removeAddedSubtypeDataLocaleString(locale);
                    reloadData();

                    mExpandableListView.setTouchable(true);
                    if (!isFromGuide) {
                        EventTracker.ExtraBundle extra = EventTracker.createExtras();
                        extra.put("index", holder.childIndex + "");
                        extra.put("cg", locale + 0);
                        EventTracker.logEventWithExtras(LanguageChooserActivity.this, "settings_lang_dict",
                                "delete", "item", extra);

                        EventTracker.getInstance().track("settings_lang_dict_delete", extra.getBundle(), 2);
                    } else {
                        logDelete(subtype);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        } else if (view.getId() == R.id.tv_layout) {
            final EnabledItemHolder holder = (EnabledItemHolder) view.getTag();
            Subtype subtype = holder.subtypeData;
            showChooseLayoutDialog(subtype);

            EventTracker.logEvent(getApplicationContext(), "settings_lang_dict", "layout", "item");

            EventTracker.getInstance().track("settings_lang_dict_layout", null, 2);
        } else if (view.getId() == R.id.iv_add) {
            if (view.getTag() == null) {
                return;
            }
            AddItemHolder holder = (AddItemHolder) view.getTag();
            int groupIndex = holder.groupIndex;
            int childIndex = holder.childIndex;
            // The subtype is looked up again from the indices recorded at bind time. Guide-mode
            // placeholder rows return null here and are ignored.
            final Subtype subtype = mAdapter.getChild(groupIndex, childIndex);
            if (subtype == null) {
                return;
            }
            if (SubtypeContainer.isInitialized()) {
                // When DeviceUtil reports no dictionary for the language's name, the user confirms
                // in a dialog before the add starts.
                if (DeviceUtil.isDictAvailable(subtype.getName())) {
                    addSubType(holder, subtype);
                } else {
                    showAddSubTypeTip(holder, subtype);
                }
            }
            // logAdd runs whether or not anything was added, including when the container is not
            // initialized or the confirmation dialog is still open.
            logAdd(subtype, groupIndex);
        } else if (view.getId() == R.id.next) {
            logNext();
            finish();
        }
    }

    /**
     * Sets up the search UI and the expandable list, then fills the subtype map and loads the
     * lists. A keyboard that still needs setup redirects away before the list is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_chooser);

        Intent intent = getIntent();
        mBackToMePage = intent.getBooleanExtra("back_to_me_page", false);

        // Registration happens before the possible early finish below; onDestroy unregisters in
        // either case.
        EventBus.getDefault().register(this);
        String channel = getIntent().getStringExtra(FROM);
        if (channel != null) {
            // A missing "from" extra leaves isFromGuide false, meaning settings mode.
            isFromGuide = channel.equals(FROM_GUIDE);
        }

        // The toolbar back arrow goes through onBackPressed, so it logs the search text and
        // honours back_to_me_page like the system back key.
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

        mTvTitle = findViewById(R.id.name);
        initSearchComponents();

        if (!isFromGuide) {
            findViewById(R.id.next).setVisibility(View.GONE);
            mTvTitle.setText(R.string.subtype_locale);
        } else {
            findViewById(R.id.next).setVisibility(View.VISIBLE);
            findViewById(R.id.next).setOnClickListener(this);
            mTvTitle.setText(R.string.suggest_language_title);
        }
        // If the keyboard still needs setup, the setup flow is launched and this screen finishes
        // before the list or data are set up.
        if (KeyboardChecker.getInstance().needsSetup(this)) {
            LaunchIntents.launch(this, "menu_language");
            finish();
            return;
        }
        mExpandableListView = findViewById(R.id.list_view);

        mExpandableListView.setAdapter(mAdapter);
        // Group clicks are consumed, so the user cannot collapse a group; reloadData relies on
        // groups staying expanded.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // Expands the groups counted while the lists are still empty; reloadData repeats this once
        // the data is loaded.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }

        mSubtypeContainer = SubtypeContainer.getInstance();
        // Built-in subtypes go in first and extras after, so an extra subtype with the same locale
        // key replaces the built-in entry.
        for (Subtype subtype : mSubtypeContainer.getBuiltInSubtypes()) {
            mAllSubtypeDataMap.put(subtype.getLocaleKey(), subtype);
        }

        for (Subtype subtype : mSubtypeContainer.getExtraSubtypes()) {
            mAllSubtypeDataMap.put(subtype.getLocaleKey(), subtype);
        }

        reloadData();
        logPv();
    }

    /**
     * Asks for confirmation before adding a language whose dictionary is reported unavailable. Yes
     * runs the normal add with its collapse animation; no does nothing.
     */
    private void showAddSubTypeTip(final AddItemHolder holder, final Subtype subtype) {
        new MaterialDialog.Builder(this)
                .content(R.string.add_subtype_tip)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        addSubType(holder, subtype);
                    }
                })
                .build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. When the keyboard window hides, any search text typed so far
     * is logged, unless the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.KEYBOARD_WINDOW_HIDE) {
            if (isFinishing()) {
                return;
            }
            logSearchInput(mEvSearchLanguage.getText());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home button closes the screen directly, without the logging or launch
            // done in onBackPressed.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the visible period measured in onStop.
        resumeTime = System.currentTimeMillis();

    }

    /**
     * Reports how long the screen was in the foreground; for example, resumed at 10000 ms and
     * stopped at 14500 ms gives "st" = "4500".
     */
    @Override
    public void onStop() {
        super.onStop();
        EventTracker.ExtraBundle extraBundle = EventTracker.createExtras();
        extraBundle.put("st", ((System.currentTimeMillis() - resumeTime) + ""));
        EventTracker.logEventWithExtras(LanguageChooserActivity.this, "settings_lang_dict", "dimiss", "item", extraBundle);

        EventTracker.getInstance().track("settings_lang_dict_dimiss", null, 2);
    }

    /**
     * Base holder shared by both row kinds, so PendingAnimation can match any row by its subtype
     * and animate its view.
     */
    private class ItemHolder {
        View itemView;
        Subtype subtypeData;
    }

    /**
     * Holder for rows in groups 1 and 2. The group and child indices let the add handler look the
     * subtype up again through the adapter.
     */
    private class AddItemHolder extends ItemHolder {
        View addView;
        TextView nameView;
        TextView subNameView;
        String key;
        int groupIndex;
        int childIndex;

        /**
         * Equality and hash use only key, so two holders with a null key count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AddItemHolder that = (AddItemHolder) o;
            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }
    }

    /**
     * Holder for group-0 rows. The same instance is set as the tag of the checkbox, background and
     * layout views so their handlers reach the row's current subtype.
     */
    private class EnabledItemHolder extends ItemHolder {

        AppCompatCheckBox checkBox;
        TextView titleView;
        TextView subTitleView;
        ImageView backgroundView;
        AppCompatTextView layoutView;
        int groupIndex;
        int childIndex;
    }

    /**
     * Maps group positions onto the activity's lists: group 0 is always the added list, and group
     * 1 or 2 depend on whether suggestions exist.
     */
    class SubtypeAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return hasCandidate() ? 3 : 2;
        }

        /**
         * Group 2 without suggestions has no list and reports 0 children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            ArrayList data = null;
            switch (groupPosition) {
                case 0:
                    data = mAddedSubtypeDataList;
                    break;
                case 1:
                    if (hasCandidate()) {
                        data = mCandidateSubtypeDataList;
                    } else {
                        data = mAvailableSubtypeDataList;
                    }
                    break;
                case 2:
                    if (hasCandidate()) {
                        data = mAvailableSubtypeDataList;
                    }
                    break;
            }

            if (data == null) {
                return 0;
            }

            return data.size();
        }

        /**
         * Returns the backing list itself; group 2 gives null when there are no suggestions.
         */
        @Override
        public Object getGroup(int groupPosition) {
            ArrayList data = null;
            switch (groupPosition) {
                case 0:
                    data = mAddedSubtypeDataList;
                    break;
                case 1:
                    if (hasCandidate()) {
                        data = mCandidateSubtypeDataList;
                    } else {
                        data = mAvailableSubtypeDataList;
                    }
                    break;
                case 2:
                    if (hasCandidate()) {
                        data = mAvailableSubtypeDataList;
                    }
                    break;
            }

            return data;
        }

        /**
         * With 2 suggestions and 5 available languages, getChild(1, 1) returns suggestion 1,
         * getChild(1, 3) returns available item 3, and getChild(1, 6) returns null.
         */
        @Override
        public Subtype getChild(int groupPosition, int childPosition) {
            ArrayList<Subtype> data = null;
            int childCount = 0;
            switch (groupPosition) {
                case 0:
                    data = mAddedSubtypeDataList;
                    break;
                case 1:
                    if (hasCandidate()) {
                        data = mCandidateSubtypeDataList;
                    } else {
                        data = mAvailableSubtypeDataList;
                    }
                    break;
                case 2:
                    if (hasCandidate()) {
                        data = mAvailableSubtypeDataList;
                    }
                    break;
            }
            if (data != null) {
                childCount = data.size();
            }

            if (childPosition < childCount) {
                return data.get(childPosition);
            }
            // past the suggested list, the second group continues with the available list
            if (groupPosition == 1 && hasCandidate() && childPosition < mAvailableSubtypeDataList.size()) {
                return mAvailableSubtypeDataList.get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs the group into the upper bits and the child into the lower 16; group 2, child
            // 5 gives 131072 | 5 = 131077. Ids stay distinct while child positions are below
            // 65536.
            return (groupPosition << 16) | childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids let the list keep its state across notifyDataSetChanged, since ids depend
            // only on positions.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(LanguageChooserActivity.this, R.layout.lang_chooser_group_item, null);
            }
            TextView nameView = convertView.findViewById(R.id.tv_name);
            switch (groupPosition) {
                case 0:
                    nameView.setText(getString(R.string.available_lang));
                    break;
                case 1:
                    if (!hasCandidate()) {
                        nameView.setText(getString(R.string.undoanloaded_lang));
                    } else {
                        nameView.setText(getString(R.string.suggest_language));
                    }
                    break;
                case 2:
                    if (!hasCandidate()) {
                        return convertView;
                    }
                    nameView.setText(getString(R.string.undoanloaded_lang));
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView;
            ItemHolder holder;
            final Subtype subtype = getChild(groupPosition, childPosition);
            switch (groupPosition) {
                case 0:
                    if (convertView == null) {
                        itemView = View.inflate(LanguageChooserActivity.this, R.layout.lang_chooser_enabled_item, null);
                        EnabledItemHolder enabledHolder = new EnabledItemHolder();
                        enabledHolder.itemView = itemView;
                        enabledHolder.checkBox = itemView.findViewById(R.id.cb_lang);
                        enabledHolder.titleView = itemView.findViewById(R.id.tv_title);
                        enabledHolder.subTitleView = itemView.findViewById(R.id.tv_sub_title);
                        enabledHolder.layoutView = itemView.findViewById(R.id.tv_layout);
                        enabledHolder.backgroundView = itemView.findViewById(R.id.iv_bg);
                        enabledHolder.checkBox.setOnCheckedChangeListener(LanguageChooserActivity.this);
                        enabledHolder.backgroundView.setOnClickListener(LanguageChooserActivity.this);
                        enabledHolder.layoutView.setOnClickListener(LanguageChooserActivity.this);
                        holder = enabledHolder;
                        itemView.setTag(holder);
                    } else {
                        itemView = convertView;
                        // Reuse is safe because getChildType keeps group-0 views apart from the
                        // others, so the tag is an EnabledItemHolder.
                        holder = (ItemHolder) convertView.getTag();
                    }

                    // The checkbox is synced to the enabled list on every bind, because a recycled
                    // view may still show another language's state.
                    boolean enabled = mEnabledSubtypeDataList.contains(subtype);
                    boolean checked = ((EnabledItemHolder) holder).checkBox.isChecked();
                    // The change listener is detached while syncing so binding never runs
                    // onCheckedChanged, which would enable or disable the language in the
                    // container.
                    if (checked != enabled) {
                        ((EnabledItemHolder) holder).checkBox.setOnCheckedChangeListener(null);
                        ((EnabledItemHolder) holder).checkBox.setEnabled(false);
                        ((EnabledItemHolder) holder).checkBox.setChecked(enabled);
                        ((EnabledItemHolder) holder).checkBox.setEnabled(true);
                        ((EnabledItemHolder) holder).checkBox.setOnCheckedChangeListener(LanguageChooserActivity.this);
                    }

                    ((EnabledItemHolder) holder).layoutView.setText(subtype.getLayout());
                    // Same rule as onCheckedChanged: the layout label shows only for enabled rows
                    // with a non-empty layout.
                    if (enabled && !TextUtils.isEmpty(subtype.getLayout())) {
                        ((EnabledItemHolder) holder).layoutView.setVisibility(View.VISIBLE);
                    } else {
                        ((EnabledItemHolder) holder).layoutView.setVisibility(View.GONE);
                    }

                    final EnabledItemHolder enabledItem = (EnabledItemHolder) holder;
                    // Taps on the title or subtitle act as a tap on the checkbox, so they toggle
                    // the language through onCheckedChanged.
                    View.OnClickListener onClickListener = v -> clickCheckBox(enabledItem, v);
                    ((EnabledItemHolder) holder).titleView.setOnClickListener(onClickListener);
                    ((EnabledItemHolder) holder).subTitleView.setOnClickListener(onClickListener);

                    ((EnabledItemHolder) holder).backgroundView.setVisibility(enabled ? View.GONE : View.VISIBLE);
                    ((EnabledItemHolder) holder).titleView.setText(subtype.getName());
                    ((EnabledItemHolder) holder).subTitleView.setText(LayoutHelper.getDisplayName(subtype.getLocaleKey()));
                    ((EnabledItemHolder) holder).subtypeData = subtype;
                    ((EnabledItemHolder) holder).groupIndex = groupPosition;
                    ((EnabledItemHolder) holder).childIndex = childPosition;

                    ((EnabledItemHolder) holder).backgroundView.setTag(holder);
                    ((EnabledItemHolder) holder).checkBox.setTag(holder);
                    ((EnabledItemHolder) holder).layoutView.setTag(holder);
                    break;
                // Suggested and available rows share one layout and holder type and differ only in
                // which list getChild reads.
                case 1:
                case 2:
                    if (convertView == null) {
                        itemView = View.inflate(LanguageChooserActivity.this, R.layout.lang_chooser_avable_item, null);
                        AddItemHolder availableHolder = new AddItemHolder();
                        availableHolder.itemView = itemView;
                        availableHolder.nameView = itemView.findViewById(R.id.tv_name);
                        availableHolder.subNameView = itemView.findViewById(R.id.tv_sub_name);
                        availableHolder.addView = itemView.findViewById(R.id.iv_add);
                        availableHolder.addView.setOnClickListener(LanguageChooserActivity.this);
                        holder = availableHolder;
                        itemView.setTag(holder);
                    } else {
                        itemView = convertView;
                        holder = (ItemHolder) itemView.getTag();
                    }

                    // The view and subtype are rewritten on every bind because recycled views move
                    // between languages.
                    holder.itemView = itemView;
                    holder.subtypeData = subtype;
                    // A null subtype is a guide-mode placeholder: the name is blanked and the add
                    // button hidden but kept in the layout.
                    if (subtype == null) {
                        ((AddItemHolder) holder).nameView.setText("");
                        ((AddItemHolder) holder).addView.setVisibility(View.INVISIBLE);
                    } else {
                        ((AddItemHolder) holder).addView.setVisibility(View.VISIBLE);
                        ((AddItemHolder) holder).nameView.setText(subtype.getName());
                        ((AddItemHolder) holder).subNameView.setText(LayoutHelper.getDisplayName(subtype.getLocaleKey()));
                    }

                    ((AddItemHolder) holder).groupIndex = groupPosition;
                    ((AddItemHolder) holder).childIndex = childPosition;
                    ((AddItemHolder) holder).addView.setTag(holder);
                    break;
                default:
                    // Reached only for group positions above 2, which getGroupCount never
                    // produces.
                    itemView = convertView;
                    break;
            }

            // The holder is read back from the tag so the pending check also covers freshly
            // inflated views.
            holder = (ItemHolder) itemView.getTag();
            // The pending row is hidden for this layout pass and revealed in a posted task, so
            // animatePending reads a height from a laid-out view before growing it from zero.
            if (pendAnim != null && pendAnim.isPending(holder)) {
                holder.itemView.setVisibility(View.GONE);
                final ItemHolder finalHolder = holder;
                AppHolder.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.itemView.setVisibility(View.VISIBLE);
                        pendAnim.animatePending(finalHolder);
                    }
                });
            }
            return itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Using the group index as the view type means the list only recycles views within the
            // same group, which keeps the holder casts in getChildView valid; getChildTypeCount
            // covers types 0 to 2.
            return groupPosition;
        }

        @Override
        public int getChildTypeCount() {
            return 3;
        }

        /**
         * performClick toggles the checkbox and fires its change listener exactly as a direct tap
         * would.
         */
        private void clickCheckBox(EnabledItemHolder holder, View v) {
            holder.checkBox.performClick();
        }
    }
}
