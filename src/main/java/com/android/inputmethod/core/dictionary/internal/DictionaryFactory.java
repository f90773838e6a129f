/*
 * Builds the main dictionary for a locale and wraps it in a CombinedDictionary of type "main". A
 * null locale, the root locale or the language code matched below yields null. One specific locale
 * string gets a single bundled resource dictionary. Any other locale gets one binary dictionary
 * per file description from the dictionary pack client, keeping only those that report themselves
 * available, so the result may have no members.
 */
package com.android.inputmethod.core.dictionary.internal;

import collections.CollectionFactory;
import dictpack.DictionaryPackClient;
import dictinfo.DictionaryInfo;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.latin.BinaryDictionary;
import com.android.inputmethod.latin.ResourceDictionary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public final class DictionaryFactory {

    public static CombinedDictionary createMainDictionary(
            final Context context, final Locale locale, final boolean shouldBeUpdatable) {

        if (locale == null || locale.equals(Locale.ROOT) || "zz".equalsIgnoreCase(locale
                .getLanguage())) {
            return null;
        }
        final LinkedList<Dictionary> dictList = CollectionFactory.newLinkedList();
        if ("hi_HINGLISH".equals(locale.toString())) {
            Log.e("test","add hinglish dl dict2");
            ResourceDictionary dictionary = new ResourceDictionary(context, "hinglish", locale, "main");
            dictList.add(dictionary);
        } else {
            DictionaryPackClient dictionaryPackClient = DictionaryPackClient.forContext(context);
            // A null from the pack client leaves the list empty, giving a combined dictionary
            // whose suggestion queries return null.
            ArrayList<DictionaryInfo> infos = dictionaryPackClient.getDictionaryInfos(locale);
            if (infos != null) {
                for (DictionaryInfo info : infos) {
                    BinaryDictionary dictionary = new BinaryDictionary(info.filename, info.offset, info.length, false, locale, "main", shouldBeUpdatable);
                    // Unavailable binary dictionaries are dropped here, so a member that failed to
                    // load never enters the combination.
                    if (dictionary.isAvailable()) {
                        dictList.add(dictionary);
                    }
                }
            }
        }
        return new CombinedDictionary("main", dictList);
    }
}
