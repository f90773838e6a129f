/*
 * Holds one lazily loaded instance that reads the keyboard subtypes stored in the app's resources,
 * keeps the ones SubtypeUtils supports and records the rest. getInstance, or initialize with an
 * explicit Context, triggers loadSubtypes, which creates the InputMethodManagerHolder that marks
 * readiness, initializes SubtypeLayoutUtils, parses and filters the stored subtypes and saves the
 * supported list back through KeyboardSizeUtils. Separately, getSubtypes converts the system's
 * subtypes for each input method into Subtype objects on first request and reuses them until
 * clearCache.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.bralerix.application.AppHolder;

import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeUtils;

import collections.CollectionFactory;

import compat.InputMethodManagerHolder;

import jh.KeyboardSizeUtils;

import utils.SubtypeLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches the subtypes reported by the input method manager and loads the supported keyboard
 * subtypes.
 */
public final class RichInputMethodManager {

    /**
     * Created eagerly; readiness is tracked separately by inputMethodManagerHolder being non-null.
     */
    private static final RichInputMethodManager INSTANCE = new RichInputMethodManager();
    private InputMethodManagerHolder inputMethodManagerHolder;
    /**
     * Filled by getSubtypes: this cache with true and the next with false, as the flag to
     * getEnabledInputMethodSubtypeList that decides whether implicitly selected subtypes are
     * included.
     */
    final HashMap<InputMethodInfo, List<Subtype>> enabledSubtypesCache = CollectionFactory.newHashMap();
    final HashMap<InputMethodInfo, List<Subtype>> allSubtypesCache = CollectionFactory.newHashMap();

    /**
     * Static and only appended to in this class: every filterSupportedSubtypes run adds its
     * rejected subtypes.
     */
    public static ArrayList<Subtype> unsupportedSubtypes = new ArrayList<>();

    private Subtype[] enabledSubtypes;

    private RichInputMethodManager() {
        // Ignore. Use {@link #getInstance()}.
    }

    /**
     * Supported subtypes keep their input order.
     */
    private Subtype[] filterSupportedSubtypes(Subtype[] subtypes) {
        List<Subtype> supportedSubtypes = new ArrayList<>();
        for (int i = 0; i < subtypes.length; i++) {
            Subtype subtype = subtypes[i];
            if (SubtypeUtils.isSupported(subtype)) {
                supportedSubtypes.add(subtype);
            } else {
                unsupportedSubtypes.add(subtype);
            }
        }
        return supportedSubtypes.toArray(new Subtype[supportedSubtypes.size()]);
    }

    private static boolean containsSubtype(final Subtype subtype,
                                           final List<Subtype> subtypes) {
        return indexOfSubtype(subtype, subtypes) != -1;
    }

    /**
     * Only getInputMethodManager calls this; it throws while the holder is still null.
     */
    private void ensureInitialized() {
        if (!isReady()) {
            throw new RuntimeException("RichInputMethodManager is used before initialization");
        }
    }

    /**
     * The ascii-capable flag is true whenever the extra value has an "AsciiCapable" key, whatever
     * its value.
     */
    public static Subtype toSubtype(InputMethodSubtype subtype) {
        return new Subtype(subtype.getLocale(),
                SubtypeLayoutUtils.getLayoutName(subtype),
                subtype.containsExtraValueKey("AsciiCapable"),
                subtype.getNameResId(),
                subtype.getExtraValue()
        );
    }

    private List<Subtype> getSubtypes(final InputMethodInfo imi, final boolean enabled) {
        final HashMap<InputMethodInfo, List<Subtype>> subtypesCache =
                enabled ? enabledSubtypesCache : allSubtypesCache;
        // Null means not cached yet; an empty list from the system is cached as well, so each
        // input method is queried once per cache until clearCache.
        List<Subtype> subtypes = subtypesCache.get(imi);
        if (subtypes == null) {
            final List<InputMethodSubtype> enabledSysSubtypes = inputMethodManagerHolder.manager
                    .getEnabledInputMethodSubtypeList(imi, enabled);
            subtypes = new ArrayList<>();
            for (final InputMethodSubtype ims : enabledSysSubtypes) {
                subtypes.add(toSubtype(ims));
            }
            subtypesCache.put(imi, subtypes);
        }
        return subtypes;
    }

    /**
     * Checks, locks on the class and checks again so only one thread runs loadSubtypes with the
     * AppHolder context.
     */
    public static RichInputMethodManager getInstance() {
        final RichInputMethodManager instance = INSTANCE;
        if (!instance.isReady()) {
            synchronized (RichInputMethodManager.class) {
                if (!instance.isReady()) {
                    instance.loadSubtypes(AppHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return INSTANCE.inputMethodManagerHolder != null;
    }

    /**
     * A no-op once ready, since loadSubtypes returns early.
     */
    public static void initialize(Context context) {
        INSTANCE.loadSubtypes(context);
    }

    private void loadSubtypes(Context context) {
        if (isReady()) {
            return;
        }
        // Assigning the holder first is what makes isReady true.
        inputMethodManagerHolder = new InputMethodManagerHolder(context);
        SubtypeLayoutUtils.init(context);

        Subtype[] loadedSubtypes = loadEnabledSubtypes(context);
        enabledSubtypes = filterSupportedSubtypes(loadedSubtypes);
        // Only the supported subtypes are serialized and saved back.
        KeyboardSizeUtils.saveSubtypes(SubtypeUtils.serializeSubtypes(enabledSubtypes));
    }

    private boolean isReady() {
        return inputMethodManagerHolder != null;
    }

    private static int indexOfSubtype(Subtype subtype, List<Subtype> subtypes) {
        final int N = subtypes.size();
        for (int i = 0; i < N; i++) {
            // Matches by Subtype.equals, so an equal but distinct Subtype counts as found.
            if (subtypes.get(i).equals(subtype)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSubtypeEnabled(final InputMethodInfo imi, final Subtype subtype) {
        final List<Subtype> subtypes = getSubtypes(imi, true /* enabled */);
        if (!containsSubtype(subtype, subtypes)) {
            return false;
        }
        return true;
    }

    /**
     * Leaves enabledSubtypes as is; only the per-input-method lists are fetched again on next use.
     */
    public void clearCache() {
        enabledSubtypesCache.clear();
        allSubtypesCache.clear();
    }

    public Subtype[] loadEnabledSubtypes(Context context) {
        String extraValue = "";
        try {
            // Any Throwable while reading leaves the empty string, which is then parsed as is.
            extraValue = KeyboardSizeUtils.readSubtypes(context.getResources());
        } catch (Throwable e) {
            // ignore
        }
        return SubtypeUtils.parseSubtypes(extraValue);
    }

    /**
     * Null until loadSubtypes has finished filtering.
     */
    public Subtype[] getSupportedSubtypes() {
        return enabledSubtypes;
    }

    public InputMethodManager getInputMethodManager() {
        ensureInitialized();
        return inputMethodManagerHolder.manager;
    }
}
