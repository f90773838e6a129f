/*
 * Supplies the emoticon panel's categories and text items, and keeps a newest-first history of
 * picked emoticons. fetchCategories runs two chained loads: repository category keys, then
 * resource keys. Each load runs off the UI thread and finishes on it. Together they build the
 * list: Recent first, then repository categories, then any of five built-in categories not already
 * present. Along the way they fill mKeyResMap, which fetchItems later reads to turn a category key
 * into a string-array resource. A click sends the item's text out on the event bus, records it as
 * recent and saves the history, which fetchRecentData reads back.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import event.FunEvent;

import utils.PreferenceUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import jh.KeyboardSizeUtils;

import org.greenrobot.eventbus.EventBus;

import sender.EmoticonEventSender;
import sender.EventSender;

import emoticon.EmoticonRepository;

public class EmoticonModel extends FunContentModel {
    /**
     * Cap on the recent history: when a click would make a 21st entry, addRecentEmoticon drops the
     * oldest one.
     */
    private static final int RECENT_MAX_COUNT = 20;
    /**
     * Listener of the category fetch in progress. Both UI-thread callbacks check it for null, so
     * results that arrive after cancelFetchCategories are dropped.
     */
    private FunContentModel.OnFetchCategoriesFinishListener listener;
    /**
     * Recent emoticon texts, newest first, with one copy of each. The list is replaced by the
     * saved list whenever fetchRecentData runs.
     */
    private ArrayDeque<String> mRecentList = new ArrayDeque<>();
    /**
     * Maps a category key to the string-array resource id for categories whose items come from app
     * resources. It is cleared at the start of each category fetch and filled by the UI-thread
     * callbacks.
     */
    private Map<String, Integer> mKeyResMap = new HashMap<>();

    /*package*/ EmoticonModel() {
    }

    /**
     * First stage of the category fetch: reads category keys off the UI thread, then on the UI
     * thread turns each key into a category and hands the partial list to addResData, which
     * delivers it.
     */
    private void addKeys() {
        final Resources res = AppHolder.getInstance().getContext().getResources();
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), new WorkMan.WorkNextCallback<ArrayList<String>, Class<Void>>() {
                    @Override
                    public ArrayList<String> work(Class<Void> aClass) {
                        return EmoticonRepository.getCategoryKeys();
                    }
                }).submit(WorkMode.UI(), new WorkMan.WorkSubmitCallback<ArrayList<String>>() {
            @Override
            public void done(ArrayList<String> strings) {
                if (listener != null) {
                    // A null key list counts as no repository categories, so Recent and the
                    // built-in fallbacks still appear.
                    if (strings == null) {
                        strings = new ArrayList<>();
                    }
                    List<FunCategoryModel> data = new ArrayList<>();
                    for (String key : strings) {
                        // Keys are uppercased so they compare with the uppercased built-in labels;
                        // an empty key is kept as it is.
                        if (!TextUtils.isEmpty(key)) {
                            key = key.toUpperCase();
                        }
                        // Keys naming a built-in category are mapped and added by addIfBuiltIn, so
                        // they are not added a second time as plain repository categories.
                        if (addIfBuiltIn(key, res, data)) {
                            continue;
                        }
                        // Key and display label are the same uppercased string. Such categories
                        // get no mKeyResMap entry, so fetchItems loads their items from the
                        // repository entity.
                        data.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, key, key, getColumnCount()));
                    }
                    // The key list as returned by the repository is passed on, so addResData can
                    // skip built-ins that are already listed.
                    addResData(strings, res, data);
                }
            }
        });
    }

    /**
     * Moves key to the front of the history, trims the history to RECENT_MAX_COUNT and saves it.
     * Example: history [A, B, C] and a click on B gives [B, A, C]. With 20 entries and a new key
     * X, X goes first and the oldest entry is removed.
     */
    private void addRecentEmoticon(String key) {
        if (mRecentList == null) {
            mRecentList = new ArrayDeque<>();
        }
        // Removing first keeps one copy of each text; remove does nothing if the key is absent.
        mRecentList.remove(key);
        mRecentList.addFirst(key);
        try {
            if (mRecentList.size() > RECENT_MAX_COUNT) {
                mRecentList.removeLast();
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            // The finally block saves a list copy of the deque under the preference key that
            // fetchRecentData loads.
            List<String> recentKeys = new ArrayList<>(mRecentList.size());
            recentKeys.addAll(mRecentList);
            PreferenceUtils.saveList(recentKeys, String.class, "emoticon_recent_keys");
        }

    }

    /**
     * Second stage: reads resource keys off the UI thread, then on the UI thread prepends Recent
     * and appends each built-in category found in neither key list. Only then does it report the
     * whole list.
     */
    private void addResData(ArrayList<String> localKeys, Resources res, List<FunCategoryModel> local) {
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), new WorkMan.WorkNextCallback<ArrayList<String>, Class<Void>>() {
                    @Override
                    public ArrayList<String> work(Class<Void> voidClass) {
                        return EmoticonRepository.getResKeys(true);
                    }
                }).submit(WorkMode.UI(), new WorkMan.WorkSubmitCallback<ArrayList<String>>() {
            @Override
            public void done(ArrayList<String> resKeys) {
                if (listener != null) {
                    String recentLabel = res.getString(R.string.gif_recent).toUpperCase();
                    // Recent is mapped as well, although fetchItems routes the Recent key to
                    // fetchRecentData before it looks at this map.
                    mKeyResMap.put(RECENT_CATEGORY_KEY, R.array.emoticon_recent);
                    // Inserted at index 0 so Recent comes before the repository categories added
                    // in addKeys.
                    local.add(0, new FunCategoryModel(FunCategoryModel.PresentType.TEXT,
                            RECENT_CATEGORY_KEY, recentLabel, getColumnCount()));
                    // Each built-in is added only when it is absent from both key lists. The
                    // checks run in a fixed order, so any added built-ins follow the repository
                    // categories as face, angry, sad, animal, kissing.
                    if (!localKeys.contains(res.getString(R.string.gif_face).toUpperCase())) {
                        String faceKey = res.getString(R.string.gif_face).toUpperCase();
                        if (!resKeysContains(resKeys, faceKey)) {
                            local.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, faceKey, faceKey, getColumnCount()));
                            mKeyResMap.put(faceKey, R.array.emoticon_face);
                        }
                    }
                    if (!localKeys.contains(res.getString(R.string.gif_angry).toUpperCase())) {
                        String angryKey = res.getString(R.string.gif_angry).toUpperCase();
                        if (!resKeysContains(resKeys, angryKey)) {
                            local.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, angryKey, angryKey, getColumnCount()));
                            mKeyResMap.put(angryKey, R.array.emoticon_angry);
                        }
                    }
                    if (!localKeys.contains(res.getString(R.string.gif_sad).toUpperCase())) {
                        String sadKey = res.getString(R.string.gif_sad).toUpperCase();
                        if (!resKeysContains(resKeys, sadKey)) {
                            local.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, sadKey, sadKey, getColumnCount()));
                            mKeyResMap.put(sadKey, R.array.emoticon_sad);
                        }
                    }
                    if (!localKeys.contains(res.getString(R.string.gif_animal).toUpperCase())) {
                        String animalKey = res.getString(R.string.gif_animal).toUpperCase();
                        if (!resKeysContains(resKeys, animalKey)) {
                            local.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, animalKey, animalKey, getColumnCount()));
                            mKeyResMap.put(animalKey, R.array.emoticon_animal);
                        }
                    }
                    if (!localKeys.contains(res.getString(R.string.gif_kissing).toUpperCase())) {
                        String kissingKey = res.getString(R.string.gif_kissing).toUpperCase();
                        if (!resKeysContains(resKeys, kissingKey)) {
                            local.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, kissingKey, kissingKey, getColumnCount()));
                            mKeyResMap.put(kissingKey, R.array.emoticon_kissing);
                        }
                    }
                    // Called once, after both stages, with the repository categories plus Recent
                    // and the fallbacks.
                    listener.onFetchCategoryFinish(local);
                }
            }
        });
    }

    /**
     * Four columns when the keyboard is in fixed-column mode; otherwise the count comes from the
     * integer resource.
     */
    private int getColumnCount() {
        if (KeyboardSizeUtils.isFixedColumnMode()) {
            return 4;
        }
        return AppHolder.getInstance().getContext().getResources().getInteger(R.integer.fun_emoticon_column_count);
    }

    /**
     * Returns true and records the category when key equals the uppercased label of a built-in.
     * Example: if key equals the uppercased gif_sad string, resId becomes emoticon_sad, the
     * mapping is stored and a category with that key as both key and label is appended. The ifs
     * don't stop at the first match, so if two labels were the same string, the later one would
     * win.
     */
    private boolean addIfBuiltIn(String key, Resources res, List<FunCategoryModel> local) {
        boolean result = false;
        int resId = 0;
        if (key.equals(res.getString(R.string.gif_face).toUpperCase())) {
            result = true;
            resId = R.array.emoticon_face;
        }
        if (key.equals(res.getString(R.string.gif_angry).toUpperCase())) {
            result = true;
            resId = R.array.emoticon_angry;
        }
        if (key.equals(res.getString(R.string.gif_sad).toUpperCase())) {
            result = true;
            resId = R.array.emoticon_sad;
        }
        if (key.equals(res.getString(R.string.gif_animal).toUpperCase())) {
            result = true;
            resId = R.array.emoticon_animal;
        }
        if (key.equals(res.getString(R.string.gif_kissing).toUpperCase())) {
            result = true;
            resId = R.array.emoticon_kissing;
        }
        if (result) {
            mKeyResMap.put(key, resId);
            local.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, key, key, getColumnCount()));
        }
        return result;
    }

    /**
     * A null or empty list is treated as not containing the key.
     */
    private boolean resKeysContains(ArrayList<String> resKeys, String key) {
        if (resKeys != null && !resKeys.isEmpty()) {
            return resKeys.contains(key);
        }
        return false;
    }

    @Override
    public void cancelFetchCategories() {
        // Only nulls the listener. Background work still runs, but its UI callbacks see null and
        // skip delivery.
        listener = null;
    }

    @Override
    public void cancelFetchItems() {

    }

    @Override
    public void fetchCategories(FunContentModel.OnFetchCategoriesFinishListener listener) {
        // Clearing first drops mappings from an earlier fetch. Until this fetch's callbacks run,
        // fetchItems finds no resource mapping and falls back to the repository.
        this.listener = listener;
        this.mKeyResMap.clear();
        addKeys();
    }

    /**
     * Builds items on the calling thread, except for Recent, which is loaded in the background. A
     * key mapped in mKeyResMap yields one text item per string of that array resource. Any other
     * key uses the repository entity's arr; a missing or empty entity gives an empty list, which
     * is still passed to onFetchFinish.
     */
    @Override
    public void fetchItems(FunCategoryModel model, FunContentModel.OnItemFetchedListener listener) {
        final String key = model.getKey();
        if (RECENT_CATEGORY_KEY.equals(key)) {
            fetchRecentData(model, listener);
            return;
        }
        List<FunItemModel> itemList = new ArrayList<>();
        //本地数据
        if (mKeyResMap.containsKey(key)) {
            int arrayResId = mKeyResMap.get(key);
            Resources res = AppHolder.getInstance().getContext().getResources();
            String[] resData = res.getStringArray(arrayResId);
            for (final String s : resData) {
                FunItemModel itemModel = new FunItemModel(model, new FunItemModel.DataItem() {
                    @Override
                    public String getString() {
                        return s;
                    }

                    @Override
                    public int getInt() {
                        // Emoticon items carry only text, so the int value is always -1.
                        return -1;
                    }
                }, FunItemModel.TYPE_TEXT);
                itemModel.setOnItemClickListener(mEmoticonClickListener);
                itemList.add(itemModel);
            }
        } else {
            EmoticonEntity entity = EmoticonRepository.getEntity(key);
            if (entity != null && entity.arr != null && !entity.arr.isEmpty()) {
                for (final String s : entity.arr) {
                    FunItemModel itemModel = new FunItemModel(model, new FunItemModel.DataItem() {
                        @Override
                        public String getString() {
                            return s;
                        }

                        @Override
                        public int getInt() {
                            return -1;
                        }
                    }, FunItemModel.TYPE_TEXT);
                    itemModel.setOnItemClickListener(mEmoticonClickListener);
                    itemList.add(itemModel);
                }
            }
        }
        listener.onFetchFinish(itemList);
    }

    /**
     * Loads the saved recent texts off the UI thread and builds their items there. It also sets
     * mRecentList to the saved order, so later clicks extend that history.
     */
    @Override
    public void fetchRecentData(final FunCategoryModel categoryModel, final FunContentModel.OnItemFetchedListener listener) {
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), voidClass -> {
            final List<String> recentKeys = PreferenceUtils.loadList(String.class, "emoticon_recent_keys");
            List<FunItemModel> dataList = new ArrayList<>();
            if (recentKeys != null) {
                for (final String s : recentKeys) {
                    FunItemModel itemModel = new FunItemModel(categoryModel, new FunItemModel.DataItem() {
                        @Override
                        public String getString() {
                            return s;
                        }

                        @Override
                        public int getInt() {
                            return -1;
                        }
                    }, FunItemModel.TYPE_TEXT);
                    itemModel.setOnItemClickListener(mEmoticonClickListener);
                    dataList.add(itemModel);
                }
                mRecentList.clear();
                mRecentList.addAll(recentKeys);
            }
            // The raw key list travels with the items, so the UI side can tell a null load from an
            // empty one.
            return new Pair<>(recentKeys, dataList);
        }).submit(WorkMode.UI(), pair -> {
            // onFetchError is sent when loadList returned null.
            if (pair.first == null) {
                listener.onFetchError();
            }
            // An empty item list reports onResultEmpty; otherwise the items go to onFetchFinish.
            if (pair.second.size() == 0) {
                listener.onResultEmpty();
            } else {
                listener.onFetchFinish(pair.second);
            }
        });
    }

    /**
     * Ignores its arguments. If a category listener is still set, it reruns the whole category
     * fetch for it; it returns true either way.
     */
    @Override
    public boolean refreshItems(FunCategoryModel model, FunContentModel.OnItemFetchedListener listener) {
        if (this.listener != null) {
            fetchCategories(this.listener);
        }
        return true;
    }

    /**
     * Shared by every emoticon item. A click posts the text as a KEYBOARD_CODE_TEXT event, records
     * it as recent, then reports the click. It reads mEmoticonEventSender, declared below, only
     * when a click happens, and by then construction has set it.
     */
    private FunItemModel.OnItemClickListener mEmoticonClickListener = new FunItemModel.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, FunItemModel item) {
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_TEXT, item.dataItem.getString()));
            addRecentEmoticon(item.dataItem.getString());
            mEmoticonEventSender.sendClickEvent(item);
        }

        @Override
        public boolean onItemLongClick(View view, int position, FunItemModel item) {
            // Returning false leaves long clicks unhandled.
            return false;
        }
    };

    /**
     * Also returned by getEventSender, so callers get the same sender that reports item clicks.
     */
    private final EmoticonEventSender mEmoticonEventSender = new EmoticonEventSender();

    @Override
    public EventSender getEventSender() {
        return mEmoticonEventSender;
    }

}
