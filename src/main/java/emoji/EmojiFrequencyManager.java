package emoji;

import java.util.ArrayList;
import java.util.List;

import jh.EmojiService;
import kh.ServiceLocator;
import kh.ServiceType;
import suggestion.SuggestionList;
import vg.EmojiItem;

/**
 * The emoji the user types most: the emoji service's recently used ones, newest first, as
 * candidates for the emoji row.
 */
public final class EmojiFrequencyManager {
    private EmojiFrequencyManager() {
    }

    /** The used emoji as candidates, best first; null when none was used yet. */
    public static ArrayList<SuggestionList.CandidateItem> getHighFrequencyEmojis() {
        EmojiService service = ServiceLocator.getService(ServiceType.SERVICE_EMOJI);
        List<EmojiItem> recent = service.getRecentItems();
        if (recent.isEmpty()) {
            return null;
        }
        ArrayList<SuggestionList.CandidateItem> items = new ArrayList<>(recent.size());
        for (int i = 0; i < recent.size(); i++) {
            items.add(new SuggestionList.CandidateItem(recent.get(i).getEmoji(), "",
                    recent.size() - i, SuggestionList.CandidateItem.KIND_PREDICTION, null, -1, 0));
        }
        return items;
    }
}
