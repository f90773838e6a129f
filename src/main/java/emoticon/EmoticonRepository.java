package emoticon;

import com.bralerix.application.AppHolder;

import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.PreferenceUtils;

/**
 * The emoticon (text face) store's stored flags, such as whether the home screen still shows the
 * emoticon red dot ("home_display_reddot_emoticon", on until the content tab is opened).
 */
public class EmoticonRepository {

    public static boolean getFlag(String key) {
        return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), key, true);
    }

    public static void setFlag(String key, boolean value) {
        PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(), key, value);
    }

    /** The emoticon packs added to the keyboard, kept as a list in the preferences. */
    private static final String KEY_ADDED = "emoticon_added_entities";

    private static List<EmoticonEntity> loadAdded() {
        List<EmoticonEntity> added = PreferenceUtils.loadList(EmoticonEntity.class, KEY_ADDED);
        return added == null ? new ArrayList<>() : added;
    }

    /** The titles of the packs added to the keyboard, in the order they were added. */
    public static ArrayList<String> getCategoryKeys() {
        return getTitles(false);
    }

    /** The titles of the added packs, upper-cased when asked. */
    public static ArrayList<String> getTitles(boolean upperCase) {
        ArrayList<String> titles = new ArrayList<>();
        for (EmoticonEntity entity : loadAdded()) {
            if (entity.title != null) {
                titles.add(upperCase ? entity.title.toUpperCase(Locale.ROOT) : entity.title);
            }
        }
        return titles;
    }

    /** The titles of the added packs that are the app's own (built-in) ones. */
    public static ArrayList<String> getResKeys(boolean upperCase) {
        ArrayList<String> titles = new ArrayList<>();
        for (EmoticonEntity entity : loadAdded()) {
            if (entity.isResData && entity.title != null) {
                titles.add(upperCase ? entity.title.toUpperCase(Locale.ROOT) : entity.title);
            }
        }
        return titles;
    }

    /** The added pack with this title (any case), or null. */
    public static EmoticonEntity getEntity(String title) {
        for (EmoticonEntity entity : loadAdded()) {
            if (entity.title != null && entity.title.equalsIgnoreCase(title)) {
                return entity;
            }
        }
        return null;
    }

    public static EmoticonEntity findEmoticon(String title) {
        return getEntity(title);
    }

    /** Adds a pack to the keyboard (marked added, type 1), replacing an added pack of the same title. */
    public static void addEmoticon(EmoticonEntity entity) {
        List<EmoticonEntity> added = loadAdded();
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).title != null && added.get(i).title.equalsIgnoreCase(entity.title)) {
                added.remove(i);
            }
        }
        entity.type = 1;
        added.add(entity);
        PreferenceUtils.saveList(added, EmoticonEntity.class, KEY_ADDED);
    }
}
