/*
 * Keeps the search toolbar's history and reports its analytics. History is one JSON list read and
 * written through KeyboardSizeUtils with LoganSquare: getUserSearchHistory parses it into a new
 * list, deleteHistory and saveUserHistory each load, change and write back the whole list, and
 * getDisplayHistory filters it to the current subtype locale and pads it to three entries with
 * defaults from initDefaultHistory. The synchronized methods serialise these read-modify-write
 * cycles on one instance. Each report method sends its event both to EventTracker and to Firebase
 * Analytics.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.SubtypeManager;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralerix.event.app.EventTracker;
import com.bralerix.inputmethod.keyboard.search.SearchWord;
import com.bralerix.inputmethod.keyboard.search.SearchWordType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jh.KeyboardSizeUtils;

public class FunctionSearchModel {

    /**
     * 获取预先初始化的搜索历史
     *
     * @return 历史数据
     */
    public SearchWord[] initDefaultHistory() {
        // Three LOCAL-type entries tagged with the current locale, used by getDisplayHistory as
        // padding.
        SearchWord[] defaultWords = new SearchWord[3];
        Locale locale = SubtypeManager.getInstance().getLocale();
        defaultWords[0] = new SearchWord("News", SearchWordType.LOCAL.ordinal(), locale.toString());
        defaultWords[1] = new SearchWord("Weather", SearchWordType.LOCAL.ordinal(), locale.toString());
        defaultWords[2] = new SearchWord("My Horoscope", SearchWordType.LOCAL.ordinal(), locale.toString());
        return defaultWords;
    }

    /**
     * 获取搜索默认的历史记录，结合给出的3个默认下标，来进行切换
     *
     * @param defaultWords 搜索的默认候选词
     * @return 搜索当前本地化的历史
     */
    public synchronized List<SearchWord> getDisplayHistory(SearchWord[] defaultWords) {
        List<SearchWord> history = new ArrayList<>();
        // Works on a freshly parsed list, so removals here do not change the stored history.
        List<SearchWord> userHistory = getUserSearchHistory();
        Locale locale = SubtypeManager.getInstance().getLocale();

        // 匹配locales的key的内容
        int count = userHistory.size();
        for (int i = 0; i < count; i++) {
            SearchWord word = userHistory.get(i);
            // Entries with an empty or different locale are dropped; i-- and count-- keep the index
            // valid after each removal.
            if (TextUtils.isEmpty(word.getLocale()) || !word.getLocale().equals(locale.toString())) {
                userHistory.remove(i);
                i--;
                count--;
            }
        }
        history.addAll(userHistory);
        // Saving appends, so the last three are the most recent; subList returns a view backed by
        // history.
        if (history.size() > 3) {
            return history.subList(history.size() - 3, history.size());
        }
        if (history.size() == 3) {
            return history;
        }
        // With fewer than three, each history word nulls at most one matching default, and this
        // writes into the caller's defaultWords array.
        count = history.size();
        for (int i = 0; i < count; i++) {
            SearchWord word = history.get(i);
            for (int j = 0; j < defaultWords.length; j++) {
                SearchWord defaultWord = defaultWords[j];
                if (defaultWord != null && word != null && word.getWord().equals(defaultWord.getWord())) {
                    defaultWords[j] = null;
                    break;
                }
            }
        }
        // Remaining defaults are prepended in array order until there are three. E.g. history
        // [Weather] nulls defaultWords[1]; News goes in, index 1 is skipped, then My Horoscope,
        // giving [My Horoscope, News, Weather].
        for (int i = 0; history.size() < 3; i++) {
            if (defaultWords[i] != null) {
                history.add(0, defaultWords[i]);
            }
        }
        return history;
    }

    //记录搜索内容的统计
    public void reportSearchContent(boolean isSearch, String content, Context context) {
        LatinIME latinIME = LatinIME.getInstance();
        latinIME.getCurrentInputEditorInfo();
        EventTracker.ExtraBundle extras = new EventTracker.ExtraBundle();
        extras.put("content", content);
        // The same content and 1/0 search flag are sent to both trackers.
        extras.put("search", isSearch ? "1" : "0");
        EventTracker.logEventWithExtras(context, "keyboard_toolbar", "search_content",
                "event", extras);
        Bundle bundle = new Bundle();
        bundle.putString("layout", "keyboard_toolbar");
        bundle.putString("item", "search_content");
        bundle.putString("operate_type", "click");
        bundle.putString("content", content);
        bundle.putString("search", isSearch ? "1" : "0");
        FirebaseAnalytics.getInstance(context).logEvent("search_content", bundle);
    }

    //记录搜索框返回点击的统计
    public void reportClickBack(Context context) {
        EventTracker.logEventSimple(context, "keyboard_toolbar", "search_box_back", "click");
        Bundle bundle = new Bundle();
        bundle.putString("layout", "keyboard_toolbar");
        bundle.putString("item", "search_box_back");
        bundle.putString("operate_type", "click");
        FirebaseAnalytics.getInstance(context).logEvent("search_box_back", bundle);
    }

    //记录搜索按钮点击的统计
    public void reportClickSearch(Context context) {
        EventTracker.logEventSimple(context, "keyboard_toolbar", "search_button_clk", "click");
        Bundle bundle = new Bundle();
        bundle.putString("layout", "keyboard_toolbar");
        bundle.putString("item", "search_button_clk");
        bundle.putString("operate_type", "click");
        FirebaseAnalytics.getInstance(context).logEvent("search_button_clk", bundle);
    }

    //记录历史记录点击相关的统计
    public void reportHistoryItemClick(SearchWord item, Context context) {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        // Default (LOCAL) entries log as recommend_item with the word attached; any other type
        // logs as historical_item without the word.
        if (item.getType() == SearchWordType.LOCAL) {
            extras.put("word", item.getWord());
            EventTracker.logEventWithExtras(context, "search_toolbar", "recommend_item", "click",
                    extras);
            EventTracker.getInstance().track("search_toolbar_recommend_item",
                    extras.getBundle(), 2);
            return;
        }
        EventTracker.logEventWithExtras(context, "search_toolbar", "historical_item", "click", extras);
        EventTracker.getInstance().track("search_toolbar_historical_item",
                extras.getBundle(), 2);
    }

    //记录删除历史记录时候的统计
    public void reportHistoryItemRemove(Context context) {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        EventTracker.logEventWithExtras(context, "search_toolbar", "delete_item", "click",
                extras);
        EventTracker.getInstance().track("search_toolbar_delete_item",
                extras.getBundle(), 2);
    }

    /**
     * get user search history
     *
     * @return the saved search words
     */
    public ArrayList<SearchWord> getUserSearchHistory() {
        String json = KeyboardSizeUtils.getSearchHistory();
        ArrayList<SearchWord> searchWords;
        try {
            List<SearchWord> list = LoganSquare.parseList(json, SearchWord.class);
            // A null or empty parse result and any exception both give an empty list; each path
            // returns a new mutable ArrayList that callers may edit.
            if (list == null || list.size() <= 0) {
                searchWords = new ArrayList<>();
            } else {
                searchWords = new ArrayList<>(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            searchWords = new ArrayList<>();
        }
        return searchWords;
    }

    /**
     * 删除历史的记录
     *
     * @param word 需要删除的项
     */
    public synchronized void deleteHistory(SearchWord word) {
        List<SearchWord> searchHistoryList = getUserSearchHistory();
        for (SearchWord searchWord : searchHistoryList) {
            // Entries with a null locale or empty word are never matched, and an empty target word
            // matches nothing, yet the list is still written back.
            if (searchWord.getLocale() == null || TextUtils.isEmpty(searchWord.getWord())) {
                continue;
            }
            if (TextUtils.isEmpty(word.getWord())) {
                continue;
            }
            if (searchWord.getWord().equals(word.getWord())
                    && searchWord.getLocale().equals(word.getLocale())) {
                // Only the first entry matching both word and locale is removed; breaking right
                // away also keeps the for-each from continuing over the list it just changed.
                searchHistoryList.remove(searchWord);
                break;
            }
        }
        try {
            // On an IOException the stored history stays as it was.
            String json = LoganSquare.serialize(searchHistoryList);
            KeyboardSizeUtils.setSearchHistory(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * save user search history
     *
     * @param content the word to persist in the history
     */
    public synchronized void saveUserHistory(@NonNull String content) {
        ArrayList<SearchWord> userHistory = getUserSearchHistory();
        Locale locale = SubtypeManager.getInstance().getLocale();
        int currentLanguageSize = 0;
        // Counts entries of the current locale and remembers the first one met, the oldest since
        // new words are appended at the end.
        SearchWord oldestForLocale = null;
        for (SearchWord word : userHistory) {
            if (word.getLocale() != null && word.getLocale().equals(locale.toString())) {
                if (oldestForLocale == null) {
                    oldestForLocale = word;
                }
                currentLanguageSize++;
            }
            if (word.getLocale() == null) {
                continue;
            }
            if (TextUtils.isEmpty(word.getWord()) || TextUtils.isEmpty(content)) {
                continue;
            }
            // An existing entry with the same word and locale is removed so the word moves to the
            // end; the break also ends counting there, so later entries of this locale are not
            // counted.
            if (word.getWord().equals(content) && word.getLocale().equals(locale.toString())) {
                userHistory.remove(word);
                break;
            }
        }
        // E.g. six counted entries: the oldest of this locale goes, the new word comes in, and six
        // remain for the locale.
        if (currentLanguageSize > 5) {
            userHistory.remove(oldestForLocale);
        }
        SearchWord newWord = new SearchWord(content, SearchWordType.USER.ordinal(),
                locale.toString());
        // New words are appended as USER type, so list order is save order.
        userHistory.add(newWord);
        // 最多只能存30行历史数据
        if (userHistory.size() > 30) {
            // The overall cap of 30 drops index 0, the oldest entry of any locale.
            userHistory.remove(0);
        }
        try {
            String json = LoganSquare.serialize(userHistory);
            KeyboardSizeUtils.setSearchHistory(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
