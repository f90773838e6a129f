/*
 * Keeps the keyboard's process-wide subtype state: the built-in catalog, extra subtypes registered
 * at run time, the ordered list the user cycles through, and the index of the current one. On
 * first use the singleton loads the catalog and registers the subtypes supplied by
 * RichInputMethodManager. It then restores the enabled list from preferences, converting two older
 * storage formats or seeding from the device locale when nothing is saved, and computes suggested
 * subtypes from country rules. Lookups go from exact locale and layout matches to legacy name
 * mappings and finally to SubtypeUtils.fallbackSubtype. Most changes to the enabled list or the
 * current index write the matching preference keys, and the two nested enums map a device country
 * code to a preselected language and candidate list when remote config flags allow it.
 */
package com.bralerix.subtype;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.inputmethod.latin.RichInputMethodManager;

import locales.IoUtils;

import hk.DeviceUtil;
import utils.Logger2;
import utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bralerix.event.app.EventTracker;

import com.bralerix.application.AppHolder;

import jh.KeyboardSizeUtils;

import subtypes.SubtypeFactory;
import subtypes.SubtypeKeys;

import va.RemoteConfig;

public class SubtypeContainer {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SubtypeContainer sInstance = null;

    /**
     * Built-in catalog from SubtypeLoader.loadAll; locale lookups such as findSubtypeByLocale
     * search it in list order, so the first matching entry wins.
     */
    private List<Subtype> mAllSubtypes = new ArrayList<>();

    /**
     * Subtypes outside the built-in catalog, from RichInputMethodManager, legacy conversions or
     * addSubtype; findSubtype searches it after the catalog, and saveRemovedSubtypes serializes it
     * through KeyboardSizeUtils.
     */
    private List<Subtype> mRemovedSubtypes = new ArrayList<>();

    /**
     * Ordered list the user cycles through with getNextSubtype and getPreviousSubtype;
     * mCurrentSubtypeIndex points into it.
     */
    private List<Subtype> mActiveSubtypes = new ArrayList<>();

    /**
     * Language tags the user has added; it can hold languages with no enabled subtype, which
     * saveAddedSubtypes writes as "0," entries.
     */
    private List<String> mActiveLanguages = new ArrayList<>();

    /**
     * Position of the current subtype in mActiveSubtypes, mirrored in the PREF_SUBTYPE_CURRENT
     * preference; loadSubtypes and getCurrentSubtype reset an out-of-range value to 0.
     */
    private int mCurrentSubtypeIndex;

    /**
     * Suggested subtypes from the country rules, filled by getLocaleSubtypes,
     * getDefaultLocaleSubtypes or loadCandidateSubtypes, whichever runs with a matching rule.
     */
    private List<Subtype> mCandidateSubtypes = new ArrayList<>();

    /**
     * Set once the single-"zz" replacement in getCurrentSubtype has run, so it happens at most
     * once per instance.
     */
    private boolean mZzFallbackDone;

    private SubtypeContainer() {

        mCurrentSubtypeIndex = 0;

        // initSubtypes reads preferences and can overwrite this index during construction.
        initSubtypes();
    }

    public static SubtypeContainer getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the inner check stops
        // two threads that both saw null from each constructing one.
        if (null == sInstance) {
            synchronized (SubtypeContainer.class) {
                if (null == sInstance) {
                    sInstance = new SubtypeContainer();
                }
            }
        }
        return sInstance;
    }

    /*
     * 初始化键盘语言
     */
    private void initSubtypes() {
        // 加载全部 subtype
        mAllSubtypes = SubtypeLoader.loadAll();

        // 添加输入法管理器提供的 subtype
        addRemovedSubtypes(RichInputMethodManager.getInstance().getSupportedSubtypes());

        //读取存下来的设定数据
        loadSubtypes();

        // 加载候选语言
        loadCandidateSubtypes();
    }

    /**
     * Serializes mActiveLanguages into pref_added_subtypes as semicolon-separated entries:
     * "1,lang:layout" when an active subtype has that locale, "0,lang" otherwise. Only the first
     * active subtype matching each language is written. Example: languages [en, hi] with only an
     * en subtype of layout qwerty gives "1,en:qwerty;0,hi".
     */
    private void saveAddedSubtypes() {
        StringBuilder subtypeStringBuilder = new StringBuilder();
        for (String language : mActiveLanguages) {
            Subtype addedSubtype = null;
            boolean foundAdded = false;
            for (Subtype subtype : mActiveSubtypes) {
                if (TextUtils.equals(subtype.getLocale(), language)) {
                    addedSubtype = subtype;
                    foundAdded = true;
                    break;
                }
            }
            if (foundAdded) {
                subtypeStringBuilder.append("1,");
                subtypeStringBuilder.append(language);
                subtypeStringBuilder.append(":");
                // Reusing language to hold the layout lets the shared append below finish both
                // kinds of entry.
                language = addedSubtype.getLayoutName();
            } else {
                subtypeStringBuilder.append("0,");
            }
            subtypeStringBuilder.append(language);
            subtypeStringBuilder.append(";");
        }
        // Drops the separator left after the last entry; with no languages the stored value is an
        // empty string, which loadSubtypes treats the same as an absent key.
        if (subtypeStringBuilder.length() > 0 && subtypeStringBuilder.charAt(subtypeStringBuilder.length() - 1) == ';') {
            subtypeStringBuilder.deleteCharAt(subtypeStringBuilder.length() - 1);
        }
        PreferenceUtils.putString(AppHolder.getInstance().getContext(), "pref_added_subtypes", subtypeStringBuilder.toString());
    }

    /**
     * Persists both the language list and the current index, so callers that change either keep
     * preferences in step with one call.
     */
    private void saveState() {
        saveAddedSubtypes();
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
    }

    /**
     * 获取键盘语言
     */
    private void loadSubtypes() {
        final Context context = AppHolder.getInstance().getContext();
        // Clearing first makes loading replace the lists rather than append to them.
        mActiveSubtypes.clear();
        mActiveLanguages.clear();
        // The index is read before the list is rebuilt and checked against the final size at the
        // end of this method.
        mCurrentSubtypeIndex = PreferenceUtils.getInt(context, "PREF_SUBTYPE_CURRENT", 0);

        // Three sources in priority order: the current pref_added_subtypes format; else the older
        // comma list in PREF_SUBTYPE, converted and deleted; else nothing saved, so subtypes are
        // seeded from the device locale.
        String addedSubtypePreferences = PreferenceUtils.getString(context, "pref_added_subtypes", null);
        // 将字符串分割为数组，存放各个语言的预设文字
        if (!TextUtils.isEmpty(addedSubtypePreferences)) {
            String[] subtypePreferences = addedSubtypePreferences.split(";");
            for (String subtypePreference : subtypePreferences) {
                // Example: "1,en:qwerty" splits into ["1", "en:qwerty"], then the second part into
                // ["en", "qwerty"]; entries without a comma fail the length check and are skipped.
                String[] subtypeLanguage = subtypePreference.split(",");
                int len = subtypeLanguage.length;
                // subtypeLanguage: [1, language:layout] 或 [0, language]
                if (len > 1) {
                    if ("1".equals(subtypeLanguage[0])) {
                        final String[] languageAndSubtypes = subtypeLanguage[1].split(":");
                        Subtype subtype;
                        // A pair matching one of the manager's unsupported subtypes is replaced by
                        // the catalog subtype for its language alone, ignoring the saved layout.
                        if (isPreinstalledSubtype(languageAndSubtypes)) {
                            subtype = findSubtypeByLocale(languageAndSubtypes[0]);
                        } else {
                            // parseSubtype goes through findSubtype, which can apply a legacy
                            // mapping or return the fallback subtype when nothing matches.
                            subtype = parseSubtype(languageAndSubtypes);
                            // An empty result that has a locale override is swapped for the
                            // override's subtype, and the loop skips the normal add for this
                            // entry.
                            if (SubtypeUtils.isEmptySubtype(subtype)) {
                                Subtype resolvedSubtype = resolveSubtype(subtype);
                                if (subtype != resolvedSubtype) {
                                    // removeActiveSubtype changes nothing unless this subtype is
                                    // already active and at least two subtypes are active.
                                    removeActiveSubtype(subtype);
                                    addActiveSubtypeIfAbsent(resolvedSubtype, false);
                                    continue;
                                }
                            }
                        }
                        // addActiveSubtypeIfAbsent ignores empty subtypes and exact
                        // locale-plus-layout duplicates, and records the language too.
                        addActiveSubtypeIfAbsent(subtype, false);
                    } else {
                        // A "0" entry restores only the language tag.
                        mActiveLanguages.add(subtypeLanguage[1]);
                    }
                }
            }
            // Cleared only after every entry is parsed, because isPreinstalledSubtype iterates
            // this list.
            RichInputMethodManager.unsupportedSubtypes = null;
            // For each language and layout pair, at most one of the tagged layout and another
            // layout of that language stays active; see removeDuplicateSubtype.
            removeDuplicateSubtype("fr", "bepo");
            removeDuplicateSubtype("my_MM", "myanmar");
            removeDuplicateSubtype("vi", "telex");
        } else {
            String subtypeString;
            subtypeString = PreferenceUtils.getString(context, "PREF_SUBTYPE", null);
            if (TextUtils.isEmpty(subtypeString)) {
                // Nothing saved: the device locale's subtype plus any country-rule preselection,
                // then English if none of them reports isDefault.
                List<Subtype> locateSubtypes = getLocaleSubtypes();
                if (locateSubtypes != null && locateSubtypes.size() > 0) {
                    for (Subtype subtype : locateSubtypes) {
                        // needSave is false here; saveState below writes everything once.
                        addActiveSubtype(subtype, false);
                    }
                }
                ensureDefaultSubtype(false);
            } else {
                // 做一次转化
                String[] subtypeStrings = subtypeString.split(",");
                for (int i = 0; i < subtypeStrings.length; i++) {
                    if (!TextUtils.isEmpty(subtypeStrings[i])) {
                        String[] languageAndSubtypes = subtypeStrings[i].split(":");
                        // Each legacy entry's language is kept even when its subtype lookup ends
                        // in the fallback subtype.
                        mActiveLanguages.add(languageAndSubtypes[0]);
                        final Subtype subtype;
                        if (isPreinstalledSubtype(languageAndSubtypes)) {
                            subtype = findSubtypeByLocale(languageAndSubtypes[0]);
                        } else {
                            subtype = parseSubtype(languageAndSubtypes);
                        }
                        addActiveSubtypeIfAbsent(subtype, false);
                    }
                }
                RichInputMethodManager.unsupportedSubtypes = null;
                removeDuplicateSubtype("fr", "bepo");
                removeDuplicateSubtype("my_MM", "myanmar");
                removeDuplicateSubtype("vi", "telex");

                // Removed after conversion so the migration runs once; the new format is written
                // by saveState below.
                PreferenceUtils.remove(context, "PREF_SUBTYPE");
            }

            // An older JSON array of objects with a "lan" field adds any missing languages; it is
            // read only when pref_added_subtypes was empty.
            String subtypeStr = PreferenceUtils.getString(context, "keyActiveSubtype", null);
            if (!TextUtils.isEmpty(subtypeStr)) {
                try {
                    JSONArray ja = new JSONArray(subtypeStr);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        String language = jo.getString("lan");
                        if (!mActiveLanguages.contains(language)) {
                            mActiveLanguages.add(language);
                        }
                    }
                } catch (Exception e) {
                    // A malformed value is only logged, and the key is still removed below, so the
                    // same value is not parsed again.
                    Log.e("SubtypeContainer", null, e);
                }
                PreferenceUtils.remove(context, "keyActiveSubtype");
            }
        }

        // Written before the range check, so an out-of-range index may be stored here and is then
        // overwritten below.
        saveState();

        // Example: a saved index of 3 with two active subtypes resets to 0 and clears the shadow
        // flag.
        if (mCurrentSubtypeIndex >= mActiveSubtypes.size() || mCurrentSubtypeIndex < 0) {
            mCurrentSubtypeIndex = 0;
            PreferenceUtils.putInt(context, "PREF_SUBTYPE_CURRENT", 0);
            PreferenceUtils.putBoolean(context, "PREF_SUBTYPE_SHADOW", false);
        }
    }

    /**
     * True once getInstance has built the singleton; calling this never triggers loading.
     */
    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * Adds the catalog's first English match when no active subtype reports isDefault;
     * findSubtypeByLocale("en") also matches catalog tags such as en_US.
     */
    private void ensureDefaultSubtype(boolean needSave) {
        boolean hasDefaultSubtype = false;
        for (Subtype subtype : mActiveSubtypes) {
            // 检测是否包含默认为语言
            if (subtype.isDefault()) {
                hasDefaultSubtype = true;
                break;
            }
        }
        if (!hasDefaultSubtype) {
            addActiveSubtype(findSubtypeByLocale("en"), needSave);
        }
    }

    /**
     * Appends unless an equal subtype is already present, comparing with equals only, unlike
     * addActiveSubtypeIfAbsent, which also compares layout names and ignores empty subtypes. Null
     * entries met during the scan are removed.
     */
    private void addActiveSubtype(Subtype subtype, boolean needSave) {
        ListIterator<Subtype> iterator = mActiveSubtypes.listIterator();
        while (iterator.hasNext()) {
            Subtype loaded = iterator.next();
            if (loaded == null) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the scan.
                iterator.remove();
            } else {
                if (loaded.equals(subtype)) {
                    return;
                }
            }
        }

        mActiveSubtypes.add(subtype);

        /* 防止同语言下布局文件的重复添加 */
        String language = subtype.getLocale();

        // The language list gets each tag once, however many layouts of that language are active.
        if (!mActiveLanguages.contains(language)) {
            mActiveLanguages.add(language);
        }

        if (needSave) {
            saveState();
        }
    }

    /**
     * Skips empty subtypes and any active entry that both equals the subtype and has the same
     * layout name; otherwise appends it, records its language and persists when needSave is set.
     */
    private void addActiveSubtypeIfAbsent(Subtype subtype, boolean needSave) {
        if (SubtypeUtils.isEmptySubtype(subtype)) {
            return;
        }

        ListIterator<Subtype> iterator = mActiveSubtypes.listIterator();
        while (iterator.hasNext()) {
            Subtype loaded = iterator.next();
            if (loaded == null) {
                iterator.remove();
            } else {
                if (loaded.equals(subtype) && TextUtils.equals(loaded.getLayoutName(), subtype.getLayoutName())) {
                    return;
                }
            }
        }

        mActiveSubtypes.add(subtype);

        /* 防止同语言下布局文件的重复添加 */
        String language = subtype.getLocale();

        if (!mActiveLanguages.contains(language)) {
            mActiveLanguages.add(language);
        }

        if (needSave) {
            saveState();
        }
    }

    /**
     * True only for a two-part "lang:layout" entry matching both the locale and the layout of an
     * entry in RichInputMethodManager.unsupportedSubtypes; loadSubtypes calls it before clearing
     * that list.
     */
    private boolean isPreinstalledSubtype(String[] languageAndSubtypes) {
        if (languageAndSubtypes.length > 1) {
            for (Subtype preinstalledSubtype : RichInputMethodManager.unsupportedSubtypes) {
                if (TextUtils.equals(languageAndSubtypes[0], preinstalledSubtype.getLocale())
                        && TextUtils.equals(languageAndSubtypes[1], preinstalledSubtype.getLayoutName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the tagged layout and another layout of the same language are both active, removes one:
     * the other layout if the tagged one is current, else the tagged one. Example: active [en, fr
     * azerty, fr bepo] with current 2 removes fr azerty at 1 and moves current to 1; with current
     * 0 it removes bepo and keeps 0.
     */
    private void removeDuplicateSubtype(String languageTag, String subtypeTag) {
        Subtype otherSubtype = null;
        Subtype subtype = null;
        int layoutIndex = 0;
        int otherIndex = 0;
        boolean hasOther = false;
        boolean hasSubtype = false;
        for (int i = 0; i < mActiveSubtypes.size(); i++) {
            Subtype current = mActiveSubtypes.get(i);
            // If several other layouts of the language are active, only the last one seen is
            // tracked.
            if (languageTag.equals(current.getLocale())) {
                if (subtypeTag.equals(current.getLayoutName())) {
                    hasSubtype = true;
                    layoutIndex = i;
                    subtype = current;
                } else {
                    hasOther = true;
                    otherIndex = i;
                    otherSubtype = current;
                }
            }
        }

        if (hasOther && hasSubtype) {
            if (layoutIndex == mCurrentSubtypeIndex) {
                mActiveSubtypes.remove(otherSubtype);
                // The removed subtype is also dropped from mRemovedSubtypes, which is then
                // re-saved.
                removeRemovedSubtype(otherSubtype);
                // Shifts the index down when the removed entry sat before it, so it still points
                // at the same subtype.
                if (otherIndex < mCurrentSubtypeIndex) {
                    mCurrentSubtypeIndex = mCurrentSubtypeIndex - 1;
                    PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
                }
            } else {
                mActiveSubtypes.remove(subtype);
                removeRemovedSubtype(subtype);
                if (layoutIndex < mCurrentSubtypeIndex) {
                    mCurrentSubtypeIndex = mCurrentSubtypeIndex - 1;
                    PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
                }
            }
        }
    }

    /**
     * 将旧版本保存的语言和布局组合转换为当前的 subtype
     *
     * @param locale  语言
     * @param subtype locale声明的布局文件
     * @return 对应的 subtype，没有则为 null
     */
    @Nullable
    private Subtype findLegacySubtype(String locale, String subtype) {
        // Two outcomes: pairs whose language has a catalog entry resolve through
        // findSubtypeByLocale; others build a subtype with SubtypeFactory and register it with
        // addRemovedSubtypeAndSave, which returns null when an equal active subtype with that
        // layout exists, so findSubtype then returns the fallback subtype.
        if ("tr".equals(locale) && "turkish".equals(subtype)) {
            return findSubtypeByLocale("tr");
        }
        if ("fr_bepo".equals(locale) && "bepo".equals(subtype)) {
            // Example: ("fr_bepo", "bepo") becomes a new fr subtype with the bepo layout, added to
            // mRemovedSubtypes and saved.
            return addRemovedSubtypeAndSave(SubtypeFactory.create("fr", "bepo", SubtypeKeys.build("fr", "bepo")));
        }
        if ("myz".equals(locale) && "myanmar_zawgyi".equals(subtype)) {
            return findSubtypeByLocale("my_MM");
        }

        if ("my_MM".equals(locale) && "myanmar".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("my_MM", "myanmar", SubtypeKeys.build("my_MM", "myanmar")));
        }

        if ("vi_telex".equals(locale) && "qwerty".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("vi", "telex", SubtypeKeys.build("vi", "telex")));
        }

        if ("vi".equals(locale) && "qwerty".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("vi", "qwerty", SubtypeKeys.build("vi", "qwerty")));
        }

        if ("bs".equals(locale) && "bosnian".equals(subtype)) {
            return findSubtypeByLocale("bs");
        }

        if ("bs_cyrl".equals(locale) && "bosnian_cyrl".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("bs", "bosnian", SubtypeKeys.build("bs", "bosnian")));
        }
        if ("kok".equals(locale) && "konkani".equals(subtype)) {
            return findSubtypeByLocale("kok");
        }
        if ("kok_knda".equals(locale) && "konkani_knda".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("kok", "konkani", SubtypeKeys.build("kok", "konkani")));
        }
        if ("ne".equals(locale) && "hindi".equals(subtype)) {
            return findSubtypeByLocale("ne");
        }
        if ("ne_devanagari".equals(locale) && "nepali".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("ne", "nepali", SubtypeKeys.build("ne", "nepali")));
        }
        if ("mr".equals(locale) && "hindi".equals(subtype)) {
            return findSubtypeByLocale("mr");
        }
        if ("mr_inscript".equals(locale) && "marathi".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("mr", "marathi", SubtypeKeys.build("mr", "marathi")));
        }
        if ("ml".equals(locale) && "malayalam".equals(subtype)) {
            return findSubtypeByLocale("ml");
        }
        if ("ml_inscript".equals(locale) && "malayalam_inscript".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("ml", "malayalam", SubtypeKeys.build("ml", "malayalam")));
        }
        if ("gu".equals(locale) && "gujarati".equals(subtype)) {
            return findSubtypeByLocale("gu");
        }
        if ("gu_inscript".equals(locale) && "gujarati_inscript".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("gu", "gujarati", SubtypeKeys.build("gu", "gujarati")));
        }
        if ("as_bangla".equals(locale) && "assamese".equals(subtype)) {
            return findSubtypeByLocale("as");
        }
        if ("as".equals(locale) && "assamese_bangla".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("as", "assamese", SubtypeKeys.build("as", "assamese")));
        }
        if ("kn".equals(locale) && "kannada".equals(subtype)) {
            return findSubtypeByLocale("kn");
        }
        if ("kn_inscript".equals(locale) && "kannada_inscript".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("kn", "kannada", SubtypeKeys.build("kn", "kannada")));
        }
        if ("te".equals(locale) && "telugu".equals(subtype)) {
            return findSubtypeByLocale("te");
        }
        if ("te_inscript".equals(locale) && "telugu_inscript".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("te", "telugu", SubtypeKeys.build("te", "telugu")));
        }
        if ("pa".equals(locale) && "punjabi".equals(subtype)) {
            return findSubtypeByLocale("pa");
        }
        if ("pa_inscript".equals(locale) && "punjabi_inscript".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("pa", "punjabi", SubtypeKeys.build("pa", "punjabi")));
        }
        if ("or".equals(locale) && "oriya".equals(subtype)) {
            return findSubtypeByLocale("or");
        }
        if ("or_inscript".equals(locale) && "oriya_inscript".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("or", "oriya", SubtypeKeys.build("or", "oriya")));
        }
        if ("mni".equals(locale) && "manipuri".equals(subtype)) {
            return findSubtypeByLocale("mni");
        }
        if ("mni_bengali".equals(locale) && "manipuri_bengali".equals(subtype)) {
            return addRemovedSubtypeAndSave(SubtypeFactory.create("mni", "manipuri", SubtypeKeys.build("mni", "manipuri")));
        }
        // Unlisted pairs yield null so that findSubtype returns the fallback subtype.
        return null;
    }

    /**
     * Prefers an exact language_country catalog match, such as "pt_BR" for a pt-BR device, then
     * looks up the language alone through findSubtypeByLocale, which may return the fallback
     * subtype.
     */
    private Subtype getSystemDefaultSubtype() {
        Locale locale = Locale.getDefault();
        if (!TextUtils.isEmpty(locale.getCountry())) {
            final String localeString = locale.getLanguage() + "_" + locale.getCountry();
            for (Subtype subtype : mAllSubtypes) {
                if (TextUtils.equals(localeString, subtype.getLocale())) {
                    return subtype;
                }
            }
        }
        return findSubtypeByLocale(locale.getLanguage());
    }

    /**
     * Builds the seed subtypes: the system subtype plus the country rule's preselected subtype.
     * Example: an en_US device with country code "tr" yields [English match, tr]; with code "in"
     * the preselection en_IN starts with en like the locale, so only the system subtype is
     * returned. Duplicates are possible and addActiveSubtype skips them.
     */
    private List<Subtype> getLocaleSubtypes() {
        Locale locale = Locale.getDefault();
        String localeString = locale.getLanguage() + "_" + locale.getCountry();
        // The country code must equal a rule's nation tag exactly, and the tags here are
        // lowercase; the lookup returns null when both remote flags are "0".
        NationSubtypeRule nationSubtypeRule = NationSubtypeRule.getEnumByLocaleAndNation(localeString, DeviceUtil.getCountryCode());
        ArrayList<Subtype> subtypes = new ArrayList<>();
        Subtype systemSubtype = getSystemDefaultSubtype();
        subtypes.add(systemSubtype);
        if (nationSubtypeRule != null) {
            if (nationSubtypeRule.getSeletedSubtypeIME().startsWith("en") && localeString.startsWith("en")) {
                // 设备语言和地区预设语言都是英语时，只返回系统语言
                return subtypes;
            } else {
                subtypes.add(findSubtypeByLocale(nationSubtypeRule.getSeletedSubtypeIME()));
            }

            if (nationSubtypeRule.getCandidateSubtypeIME() != null
                    && nationSubtypeRule.getCandidateSubtypeIME().length > 0) {
                // Candidates are replaced rather than merged, and loadCandidateSubtypes later
                // returns this list unchanged because it is non-empty.
                mCandidateSubtypes.clear();
                for (int i = 0; i < nationSubtypeRule.getCandidateSubtypeIME().length; i++) {
                    mCandidateSubtypes.add(findSubtypeByLocale(nationSubtypeRule.getCandidateSubtypeIME()[i]));
                }
            }
        }
        return subtypes;
    }

    /**
     * Same shape as getLocaleSubtypes but driven by LegacySubtypeRule, which matches only an en_US
     * locale under the old-user remote flag, and has no English-only shortcut.
     */
    private List<Subtype> getDefaultLocaleSubtypes() {
        Locale locale = Locale.getDefault();
        String localeString = locale.getLanguage() + "_" + locale.getCountry();

        LegacySubtypeRule legacySubtypeRule = LegacySubtypeRule.getSubtype(localeString, DeviceUtil.getCountryCode());
        ArrayList<Subtype> subtypes = new ArrayList<>();
        Subtype systemSubtype = getSystemDefaultSubtype();
        subtypes.add(systemSubtype);
        if (legacySubtypeRule != null) {
            subtypes.add(findSubtypeByLocale(legacySubtypeRule.mSeletedSubtype));

            if (legacySubtypeRule.mCandidateSubtype != null && legacySubtypeRule.mCandidateSubtype.length > 0) {
                mCandidateSubtypes.clear();
                for (int i = 0; i < legacySubtypeRule.mCandidateSubtype.length; i++) {
                    mCandidateSubtypes.add(findSubtypeByLocale(legacySubtypeRule.mCandidateSubtype[i]));
                }
            }
        }
        return subtypes;
    }

    /*
     * 带有布局标记时按语言和布局查找，否则按照语言查找
     */
    private Subtype parseSubtype(String[] subtypeId) {
        Subtype subtype;
        if (subtypeId.length > 1) {
            // findSubtype may return a legacy conversion or the fallback subtype; a single tag
            // uses the looser locale match of findSubtypeByLocale.
            subtype = findSubtype(subtypeId[0], subtypeId[1]);
        } else {
            subtype = findSubtypeByLocale(subtypeId[0]);
        }
        return subtype;
    }

    /**
     * 向前切换预设文字
     *
     * @return 需要切换到的文字Subtype
     */
    public Subtype getPreviousSubtype() {
        Subtype subtype = null;
        if (mActiveSubtypes != null) {
            // Pre-decrement, then wrap: with three active subtypes, index 0 moves to 2. With an
            // empty list the index becomes -1 and getSubtypeByIndex returns null.
            if (--mCurrentSubtypeIndex < 0) {
                mCurrentSubtypeIndex = mActiveSubtypes.size() - 1;
            }
            subtype = getSubtypeByIndex(mCurrentSubtypeIndex);
        } else {
            Logger2.reportException(new Exception("SubtypeContainer.getLastSubtype has problem! mActiveSubtypeDatas is null!"));
        }
        // A valid result persists the index and clears the shadow flag, so getCurrentSubtype then
        // skips the locale override.
        if (subtype != null) {
            PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
            PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_SHADOW", false);
        } else {
            // When the slot holds nothing valid, the fallback subtype is made active, saved and
            // returned.
            addActiveSubtype(SubtypeUtils.fallbackSubtype, true);
            subtype = SubtypeUtils.fallbackSubtype;
        }
        return subtype;
    }

    /**
     * 向后切换预设文字
     *
     * @return 需要切换到的文字Subtype
     */
    public Subtype getNextSubtype() {
        Subtype subtype = null;
        if (mActiveSubtypes != null) {
            // Pre-increment, then wrap: index 2 of three active subtypes becomes 0.
            if (++mCurrentSubtypeIndex >= mActiveSubtypes.size()) {
                mCurrentSubtypeIndex = 0;
            }
            subtype = getSubtypeByIndex(mCurrentSubtypeIndex);
        } else {
            Logger2.reportException(new Exception("SubtypeContainer.getNextSubtype has problem! mActiveSubtypeDatas is null!"));
        }
        if (subtype != null) {
            PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
            PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_SHADOW", false);
        } else {
            addActiveSubtype(SubtypeUtils.fallbackSubtype, true);
            subtype = SubtypeUtils.fallbackSubtype;
        }
        return subtype;
    }

    /**
     * 如有覆盖的语言，返回该语言的 subtype
     *
     * @param subtype 原属性
     * @return 更新后的属性，如果没有则为原属性
     */
    public Subtype resolveSubtype(Subtype subtype) {
        // With an override, returns the override language's catalog subtype through
        // findSubtypeByLocale, which may itself be the fallback subtype; otherwise the argument
        // comes back unchanged.
        final String locale = SubtypeUtils.getLocaleOverride(subtype);
        if (locale != null) {
            return findSubtypeByLocale(locale);
        }
        return subtype;
    }

    /**
     * Returns the entry only for an in-range, non-null slot; otherwise reports an exception whose
     * message lists the requested index and each entry's toString, then returns null.
     */
    private Subtype getSubtypeByIndex(int index) {
        if (index >= 0 && index < mActiveSubtypes.size()
                && mActiveSubtypes.get(index) != null) {
            return mActiveSubtypes.get(index);
        } else {
            StringBuilder exceptionStrB = new StringBuilder();
            exceptionStrB.append(String.format("SubtypeContainer.getSubtypeByIndex has problem! mCurrentSubtypeIndex is %1$s pls check mActiveSubtypeDatas as below:", index));
            for (int i = 0; i < mActiveSubtypes.size(); ++i) {
                exceptionStrB.append(String.format((Locale) null, "%n%1$d%n", i));
                exceptionStrB.append(mActiveSubtypes.get(i) != null
                        ? mActiveSubtypes.get(i).toString() : "null");
            }
            Logger2.reportException(new Exception(exceptionStrB.toString()));
        }
        return null;
    }

    public List<Subtype> getCandidateSubtypes() {
        // Returns the internal list itself, so callers see later changes and can alter it.
        return mCandidateSubtypes;
    }

    /**
     * 将文字别名从键盘列表中移除
     *
     * @param language 文字别名
     */
    public void removeActiveLanguage(String language) {
        // Only the language list is persisted; any active subtypes of that language stay active.
        if (mActiveLanguages.contains(language)) {
            mActiveLanguages.remove(language);
            saveAddedSubtypes();
        }
    }

    public void removeRemovedSubtype(Subtype subtype) {
        // Re-saves only when the subtype was present, as reported by List.remove.
        if (mRemovedSubtypes.remove(subtype)) {
            saveRemovedSubtypes();
        }
    }

    /**
     * 从键盘列表中移除预设文字并更新 prefernce 保存的索引
     *
     * @param subtype 需要移除的文字
     * @return 被移除的文字
     */
    public Subtype removeActiveSubtype(Subtype subtype) {
        // Returns null and changes nothing when the list is absent, holds a single subtype, or the
        // argument is null or not active; otherwise returns the argument after removal.
        if (mActiveSubtypes == null) {
            return null;
        }
        // keep the only remaining record
        if (mActiveSubtypes.size() == 1) {
            return null;
        }
        if (subtype == null) {
            return null;
        }
        if (!mActiveSubtypes.contains(subtype)) {
            return null;
        }
        int index = mActiveSubtypes.indexOf(subtype);
        mActiveSubtypes.remove(subtype);
        // Example: active [a, b, c] with current 2; removing a moves current to 1, which is still
        // c.
        if (index < mCurrentSubtypeIndex) {
            mCurrentSubtypeIndex = mCurrentSubtypeIndex - 1;
        } else if (index == mCurrentSubtypeIndex) {
            if (mCurrentSubtypeIndex >= mActiveSubtypes.size()) {
                // go to start
                mCurrentSubtypeIndex = 0;
            }
            setCurrentSubtypeIndexTo(mActiveSubtypes.get(mCurrentSubtypeIndex));
        }
        // Persists the language list and the adjusted index.
        saveState();
        return subtype;
    }

    public void saveRemovedSubtypes() {
        // Copies mRemovedSubtypes into an array for SubtypeFactory.serialize and stores the result
        // through KeyboardSizeUtils.
        List<Subtype> subtypes = getRemovedSubtypes();
        Subtype[] subtypeArray = new Subtype[subtypes.size()];
        for (int i = 0; i < subtypes.size(); i++) {
            subtypeArray[i] = subtypes.get(i);
        }
        KeyboardSizeUtils.setRemovedSubtypes(SubtypeFactory.serialize(subtypeArray));
    }

    public void setCurrentSubtype(Subtype subtype) {
        // indexOf compares with equals; an inactive subtype leaves the index and preferences
        // unchanged.
        int subtypeIndex = mActiveSubtypes.indexOf(subtype);
        if (subtypeIndex >= 0) {
            mCurrentSubtypeIndex = subtypeIndex;
            Subtype resultSubtype = getSubtypeByIndex(mCurrentSubtypeIndex);
            if (resultSubtype != null) {
                PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
                PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_SHADOW", false);
            } else {
                // Reached only when the found slot holds null; the fallback subtype is then made
                // active and saved.
                addActiveSubtype(SubtypeUtils.fallbackSubtype, true);
            }
        }
    }

    /**
     * Moves the index to the first active subtype equal to the argument, pruning nulls as it
     * scans; the preferences and the tracked keyboard language are written only when the index
     * changes.
     */
    public void setCurrentSubtypeIndexTo(Subtype subtype) {
        ListIterator<Subtype> iterator = mActiveSubtypes.listIterator();
        while (iterator.hasNext()) {
            Subtype loaded = iterator.next();
            if (loaded == null) {
                iterator.remove();
            } else {
                if (loaded.equals(subtype)) {
                    // previousIndex after next gives the position of loaded, already counting any
                    // nulls removed earlier in this scan.
                    int index = iterator.previousIndex();
                    if (mCurrentSubtypeIndex != index) {
                        mCurrentSubtypeIndex = index;
                        com.bralerix.event.app.EventTracker.keyboardLanguage = subtype.getLocale();
                        PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
                        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_SHADOW", false);
                    }
                    break;
                }
            }
        }
    }

    public void addActiveLanguage(String language) {
        // Adds the tag once and persists the language list.
        if (!mActiveLanguages.contains(language)) {
            mActiveLanguages.add(language);
            saveAddedSubtypes();
        }
    }

    /**
     * 往被删除列表中添加并更新 Preference
     *
     * @param subtype 需要添加的subtype
     * @return 返回已经添加进被删除列表中的subtype
     */
    public Subtype addRemovedSubtypeAndSave(Subtype subtype) {
        return addRemovedSubtype(subtype, true);
    }

    /**
     * Returns null and adds nothing when an active subtype equals the argument with the same
     * layout name; otherwise appends it to mRemovedSubtypes, checking only the active list for
     * duplicates, and returns it.
     */
    public Subtype addRemovedSubtype(Subtype subtype, boolean needSave) {
        ListIterator<Subtype> iterator = mActiveSubtypes.listIterator();
        while (iterator.hasNext()) {
            Subtype loaded = iterator.next();
            if (loaded == null) {
                iterator.remove();
            } else {
                if (loaded.equals(subtype) && TextUtils.equals(loaded.getLayoutName(), subtype.getLayoutName())) {
                    return null;
                }
            }
        }

        mRemovedSubtypes.add(subtype);
        if (needSave) {
            saveRemovedSubtypes();
        }
        return subtype;
    }

    public void addRemovedSubtypes(Subtype[] subtypes) {
        // Registers each subtype without saving mRemovedSubtypes.
        for (Subtype subtype : subtypes) {
            addRemovedSubtype(subtype, false);
        }
    }

    public void addActiveSubtypeAndSave(Subtype subtype) {
        // Persists through saveState only when the subtype is actually added.
        addActiveSubtypeIfAbsent(subtype, true);
    }

    public List<Subtype> loadCandidateSubtypes() {
        // Returns the existing candidates when there are any; otherwise rebuilds them from
        // NationSubtypeRule for the device locale and country code, leaving the list empty when no
        // rule matches or both remote flags are "0".
        if (mCandidateSubtypes != null && mCandidateSubtypes.size() > 0) {
            return mCandidateSubtypes;
        }
        Locale locale = Locale.getDefault();
        String localeString = locale.getLanguage() + "_" + locale.getCountry();
        NationSubtypeRule nationSubtypeRule = NationSubtypeRule.getEnumByLocaleAndNation(localeString, DeviceUtil.getCountryCode());
        mCandidateSubtypes.clear();
        if (nationSubtypeRule != null
                && nationSubtypeRule.getCandidateSubtypeIME() != null && nationSubtypeRule.getCandidateSubtypeIME().length > 0) {
            mCandidateSubtypes.clear();
            for (int i = 0; i < nationSubtypeRule.getCandidateSubtypeIME().length; i++) {
                mCandidateSubtypes.add(findSubtypeByLocale(nationSubtypeRule.getCandidateSubtypeIME()[i]));
            }
        }
        return mCandidateSubtypes;
    }

    /**
     * Combines the getDefaultLocaleSubtypes results other than en_US with candidates not already
     * present; calling getDefaultLocaleSubtypes may replace mCandidateSubtypes first.
     */
    public List<Subtype> getEnabledSubtypesForIme() {
        List<Subtype> subtypes = new ArrayList<>();
        List<Subtype> defaultSubtypes = getDefaultLocaleSubtypes();
        for (Subtype subtype : defaultSubtypes) {
            if (!subtype.getLocale().equals("en_US")) {
                subtypes.add(subtype);
            }
        }
        if (mCandidateSubtypes.size() > 0) {
            for (Subtype subtype : mCandidateSubtypes) {
                if (!subtypes.contains(subtype)) {
                    subtypes.add(subtype);
                }
            }
        }
        return subtypes;
    }

    /**
     * 通过语言 tag 查找 subtype
     *
     * @param languageTag 语言tag
     * @return subtype
     */
    @NonNull
    public Subtype findSubtypeByLocale(String languageTag) {
        // Matches the exact tag or the part of a catalog locale before its first underscore, so
        // "pt" matches "pt_BR"; the first catalog hit wins. A tag containing an underscore matches
        // only exactly.
        for (Subtype subtype : mAllSubtypes) {
            final String sub = subtype.getLocale();
            if (TextUtils.equals(languageTag, sub)
                    || (sub.contains("_") && TextUtils.equals(languageTag, sub.substring(0, sub.indexOf("_"))))) {
                return subtype;
            }
        }
        // A miss is tracked as an event before the fallback subtype is returned.
        EventTracker.getInstance().track("main_en_use", 2);
        return SubtypeUtils.fallbackSubtype;
    }

    /**
     * 通过语言 tag 和布局标记查找 subtype
     */
    @NonNull
    public Subtype findSubtype(String languageTag, String layoutTag) {
        Subtype subtype;
        // Search order: catalog, then mRemovedSubtypes, then legacy mappings, which may register a
        // new subtype, then the fallback subtype.
        for (Subtype preferencesSubtype : mAllSubtypes) {
            String subtypeKey = preferencesSubtype.getLayoutName();
            if (languageTag.equals(preferencesSubtype.getLocale()) && layoutTag.equals(subtypeKey)) {
                return preferencesSubtype;
            }
        }
        for (Subtype removedSubtype : mRemovedSubtypes) {
            String subtypeKey = removedSubtype.getLayoutName();
            if (languageTag.equals(removedSubtype.getLocale()) && layoutTag.equals(subtypeKey)) {
                return removedSubtype;
            }
        }
        subtype = findLegacySubtype(languageTag, layoutTag);
        if (subtype != null) {
            return subtype;
        }
        return SubtypeUtils.fallbackSubtype;
    }

    /**
     * 通过语言 tag 搜索，查找较为模糊的 subtype
     */
    public Subtype findSubtypeByPrefix(String languageTagPrefix) {
        // An exact locale match returns at once; otherwise the last catalog subtype whose locale
        // prefixes the argument is returned. Example: "zh_HK" with a "zh" entry and no exact entry
        // yields the "zh" subtype; no match yields null.
        Subtype fallback = null;
        for (Subtype subtype : mAllSubtypes) {
            if (languageTagPrefix.equals(subtype.getLocale())) {
                return subtype;
            } else if (languageTagPrefix.startsWith(subtype.getLocale())) {
                fallback = subtype;
            }
        }
        return fallback;
    }

    /**
     * 通过语言 tag 和布局标记查找 subtype，不会回退
     */
    public Subtype findDeclaredSubtype(String languageTag, String layoutTag) {
        // Unlike findSubtype, searches only the catalog and returns null on a miss, with no legacy
        // conversion.
        for (Subtype preferencesSubtype : mAllSubtypes) {
            String subtypeKey = preferencesSubtype.getLayoutName();
            if (languageTag.equals(preferencesSubtype.getLocale()) && layoutTag.equals(subtypeKey)) {
                return preferencesSubtype;
            }
        }
        return null;
    }

    /**
     * @return 获取当前生效的键盘语言
     */
    public List<Subtype> getActiveSubtypes() {
        // Returns the internal list; changes made through it are not persisted.
        return mActiveSubtypes;
    }

    public List<String> getActiveLanguages() {
        return mActiveLanguages;
    }

    public List<Subtype> getRemovedSubtypes() {
        return mRemovedSubtypes;
    }

    /**
     * 获取当前预设语言
     *
     * @return 当前语言
     */
    public Subtype getCurrentSubtype() {
        // An out-of-range index resets to 0 and clears the shadow flag before the list is read.
        if (mCurrentSubtypeIndex >= mActiveSubtypes.size() || mCurrentSubtypeIndex < 0) {
            mCurrentSubtypeIndex = 0;
            PreferenceUtils.putInt(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_CURRENT", mCurrentSubtypeIndex);
            PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_SHADOW", false);
        }
        List<Subtype> activeSubtypes = mActiveSubtypes;
        // Null when no subtype is active.
        if (activeSubtypes != null && !activeSubtypes.isEmpty()) {
            Subtype subtype = mActiveSubtypes.get(mCurrentSubtypeIndex);
            // The shadow preference makes the locale override apply through resolveSubtype.
            if (PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), "PREF_SUBTYPE_SHADOW", false)) {
                subtype = resolveSubtype(subtype);
            }
            if (subtype != null) {
                com.bralerix.event.app.EventTracker.keyboardLanguage = subtype.getLocale();
                // One-time replacement: when the only active subtype has locale "zz", the subtype
                // for the system language is added and made current, unless that lookup also
                // yields "zz" or "ZZ_zz".
                if (!mZzFallbackDone) {
                    if (sInstance.getActiveSubtypes().size() == 1 && "zz".equals(subtype.getLocale())) {
                        Subtype deviceSub = sInstance.findSubtypeByLocale(IoUtils.getSystemLanguage());
                        if (!"zz".equals(deviceSub.getLocale()) && !"ZZ_zz".equals(deviceSub.getLocale())) {
                            sInstance.addActiveSubtypeAndSave(deviceSub);
                            sInstance.setCurrentSubtypeIndexTo(deviceSub);
                            // The flag stays false when the device lookup gives "zz" or "ZZ_zz",
                            // so the check repeats on later calls.
                            mZzFallbackDone = true;
                            return deviceSub;
                        }
                    }
                }
            }
            return subtype;
        }
        return null;
    }

    public List<Subtype> getAllSubtypes() {
        return mAllSubtypes;
    }

    public List<Subtype> getBuiltInSubtypes() {
        // Returns the same catalog list as getAllSubtypes.
        return mAllSubtypes;
    }

    public List<Subtype> getExtraSubtypes() {
        // Extra subtypes are the mRemovedSubtypes list.
        return mRemovedSubtypes;
    }

    public List<Subtype> getEnabledSubtypes() {
        return mActiveSubtypes;
    }

    public List<Subtype> getSuggestedSubtypes() {
        // May rebuild the candidates when the list is empty; see loadCandidateSubtypes.
        return loadCandidateSubtypes();
    }

    public List<String> getAddedLocaleStrings() {
        return mActiveLanguages;
    }

    public void addAddedLocaleString(String locale) {
        addActiveLanguage(locale);
    }

    public void removeAddedLocaleString(String locale) {
        removeActiveLanguage(locale);
    }

    public void enableSubtype(Subtype subtype) {
        addActiveSubtypeAndSave(subtype);
    }

    public void disableSubtype(Subtype subtype) {
        // Changes nothing when this is the only active subtype.
        removeActiveSubtype(subtype);
    }

    /**
     * Makes an active subtype the keyboard's current one.
     */
    public void applySubtype(Subtype subtype) {
        setCurrentSubtype(subtype);
    }

    /**
     * Registers a subtype made at run time; null when it is already active.
     */
    public Subtype addSubtype(Subtype subtype) {
        return addRemovedSubtypeAndSave(subtype);
    }

    /**
     * Country rules for getDefaultLocaleSubtypes: each holds a nation tag, a preselected language
     * and candidate languages looked up in array order.
     */
    public enum LegacySubtypeRule {

        ph("ph", "fil", new String[]{"tl", "fil"}),
        fa("ir", "fa", new String[]{"fa"}),
        my("my", "ms_MY", new String[]{"in", "ms_MY"}),
        id("id", "in", new String[]{"ms_MY", "in"});

        /**
         * Fixed string per language tag, filled once when the enum class initializes; the map is
         * public and mutable.
         */
        public static Map<String, String> sFlagMap = new HashMap<>();

        static {
            sFlagMap.put("tl", "\uD83C\uDDF5\uD83C\uDDED");
            sFlagMap.put("fil", "\uD83C\uDDF5\uD83C\uDDED");
            sFlagMap.put("fa", "\uD83C\uDDEE\uD83C\uDDF7");
            sFlagMap.put("in", "\uD83C\uDDEE\uD83C\uDDE9");
            sFlagMap.put("ms", "\uD83C\uDDF2\uD83C\uDDFE");
        }

        private String mNation;
        private String mSeletedSubtype;
        private String[] mCandidateSubtype;

        LegacySubtypeRule(String nation, String imeCode, String[] candidate) {
            mNation = nation;
            mSeletedSubtype = imeCode;
            mCandidateSubtype = candidate;
        }

        /**
         * Null when old_users_language_setting is "0". With debug logging enabled for tag
         * SubtypeContainer, the first rule whose nation tag is also debug-loggable is returned
         * whatever the inputs. Otherwise a rule matches only when the nation equals its tag and
         * the locale is exactly en_US; for example ("en_US", "ir") gives fa.
         */
        public static LegacySubtypeRule getSubtype(String localeString, String nation) {
            if (RemoteConfig.getInstance().getString("old_users_language_setting", "0").equals("0")) {
                return null;
            }

            if (Log.isLoggable("SubtypeContainer", Log.DEBUG)) {
                for (LegacySubtypeRule nationSubtypeRule : LegacySubtypeRule.values()) {
                    if (Log.isLoggable(nationSubtypeRule.mNation, Log.DEBUG)) {
                        Log.d(nationSubtypeRule.mNation, "nation =" + nation);
                        return nationSubtypeRule;
                    }
                }
            }

            if (TextUtils.isEmpty(localeString) || TextUtils.isEmpty(nation)) {
                return null;
            }

            for (LegacySubtypeRule nationSubtypeRule : LegacySubtypeRule.values()) {
                if (nationSubtypeRule.mNation.equals(nation)) {
                    if ("en_US".equals(localeString)) {
                        return nationSubtypeRule;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Country rules for getLocaleSubtypes and loadCandidateSubtypes; nation tags differ between
     * rules, so at most one rule matches a code.
     */
    public enum NationSubtypeRule {
        id("id", "in", new String[]{"in", "en_US", "ar", "ko", "ms_MY", "zh", "jv", "ur", "zh_TW", "fa"}),
        ph("ph", "fil", new String[]{"fil", "en_PH", "ko", "tl", "zh", "zh_TW"}),
        in("in", "en_IN", new String[]{"en_IN", "en_US", "hi", "mr", "gu", "bn", "pa", "ta", "ur", "kn", "ml", "ar", "as", "af"}),
        tr("tr", "tr", new String[]{"tr", "en_US", "ar", "ko", "ru", "fa", "az"}),
        dz("dz", "ar", new String[]{"ar", "fr", "en_US", "tr", "es", "en_IN", "ko"}),
        th("th", "th", new String[]{"th", "en_US", "ko", "zh", "lo_LA", "km_KH", "my_MM"}),
        za("za", "af", new String[]{"af", "en_US", "zu", "ar"}),
        ua("ua", "uk", new String[]{"uk", "en_US", "ru", "de", "pl", "ko", "fr"}),
        pl("pl", "pl", new String[]{"pl", "en_US", "ru", "ko", "uk", "de"}),
        my("my", "ms_MY", new String[]{"ms_MY", "en_US", "in", "zh", "ar", "ko", "th", "zh_TW", "ur", "fa"}),
        it("it", "it", new String[]{"it", "en_US", "es", "fr", "de", "ro", "ru", "ar", "zh", "ko", "el"}),
        gb("gb", "en_GB", new String[]{"en_GB", "en_US", "ar", "pl", "es", "ko", "ro", "fr"}),
        ir("ir", "fa", new String[]{"fa", "en_US", "tr", "ar", "ko", "ur"});

        private String mNation;
        private String mSeletedSubtypeIME;
        private String[] mCandidateSubtypeIMEs;

        NationSubtypeRule(String nation, String imeCode, String[] candidate) {
            mNation = nation;
            mSeletedSubtypeIME = imeCode;
            mCandidateSubtypeIMEs = candidate;
        }

        /**
         * Null only when both new_users and old_users flags are "0", so one enabled flag suffices.
         * The same debug override as LegacySubtypeRule applies; otherwise returns the rule whose
         * nation equals the code, needing only a non-empty locale.
         */
        public static NationSubtypeRule getEnumByLocaleAndNation(String localeString, String nation) {

            if (RemoteConfig.getInstance().getString("new_users_language_setting", "0").equals("0")
                    && RemoteConfig.getInstance().getString("old_users_language_setting", "0").equals("0")) {
                return null;
            }

            if (Log.isLoggable("SubtypeContainer", Log.DEBUG)) {
                for (NationSubtypeRule nationSubtypeRule : NationSubtypeRule.values()) {
                    if (Log.isLoggable(nationSubtypeRule.mNation, Log.DEBUG)) {
                        Log.d(nationSubtypeRule.mNation, "nation =" + nation);
                        return nationSubtypeRule;
                    }
                }
            }

            if (TextUtils.isEmpty(localeString) || TextUtils.isEmpty(nation)) {
                return null;
            }

            for (NationSubtypeRule nationSubtypeRule : NationSubtypeRule.values()) {
                if (nationSubtypeRule.mNation.equals(nation)) {
                    return nationSubtypeRule;
                }
            }
            return null;
        }

        public String[] getCandidateSubtypeIME() {
            // Returns the internal array, not a copy.
            return mCandidateSubtypeIMEs;
        }

        public String getNation() {
            return mNation;
        }

        public String getSeletedSubtypeIME() {
            return mSeletedSubtypeIME;
        }
    }
}
