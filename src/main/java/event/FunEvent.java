/*
 * Pairs a fixed EventType, saying what happened, with an optional untyped data object. Both fields
 * are final, so an event cannot change after it is posted. Receivers pick their branch on type and
 * cast data to whatever that type carries, for example an EventPayload.
 */
package event;

/**
 * An EventBus message between the keyboard's views and panels: what happened (type) and, for
 * some types, its data.
 */
public class FunEvent {

    public enum EventType {
        CLIPBOARD_CLEAR,
        FEATURE_WORLD_CUP_CHANGE,
        FETCH_BIG_EMOJI,
        FLOATING_EMOJI_ACTION_UP,
        FLOATING_EMOJI_STATE_CHANGE,
        FUNCTION_CLEAN_NOTICE,
        FUNCTION_CLOSE_SEARCH,
        FUNCTION_ENTRY_BECOME_VISIBLE,
        FUNCTION_HIDE_MORE_SUGGESTION,
        FUNCTION_REQUEST_WORDVIEW_LAYOUT,
        FUNCTION_SWITCH_ENTRY,
        FUNCTION_SWITCH_SEARCH,
        FUNCTION_SWITCH_STICKER,
        FUN_BOTTOM_CHECK_SELECT,
        FUN_EMOJI_TOP_VIEW_SHOW,
        FUN_EMOJI_VIEW_HIDE,
        FUN_EMOJI_VIEW_SHOW,
        FUN_MENU_GAME_ENTRY_UPDATE,
        FUN_TOP_SWITCH_STATE_UPDATE,
        FUN_UNREAD_STICKERS_COUNT_UPDATE,
        FUN_UPDATE_TOP_SWITCH_ICON,
        FUN_WORD_VIEW_SHOW,
        KEYBOARD_ACTIVED,
        KEYBOARD_BACK_FROM_SYMBOL,
        KEYBOARD_CODE_FEEDBACK,
        KEYBOARD_CODE_INPUT,
        KEYBOARD_CODE_TEXT,
        KEYBOARD_EXIT_THEME_TRY,
        KEYBOARD_HIDE_PANEL,
        KEYBOARD_INPUT_PRESS,
        KEYBOARD_REFRESH,
        KEYBOARD_SHOW_PANEL,
        KEYBOARD_SWITCH_TO_SYMBOL,
        KEYBOARD_WINDOW_CLOTHES_SHOW,
        KEYBOARD_WINDOW_HIDE,
        LOGIN_GUIDE_FINISH,
        REFRESH_FONT,
        REFRESH_MENU,
        SHOW_CIRCLE,
        UPDATE_DOWNLOAD_RETDOT_VISIBILITY
    }

    /** A typed code with where it came from, for KEYBOARD_CODE_* events. */
    public static class EventPayload {
        public final int code;
        /**
         * Whatever object the sender passes for the key; the short constructor leaves it null.
         */
        public final Object key;
        public final int x;
        public final int y;
        public final boolean isRepeat;

        public EventPayload(int code, Object key, int x, int y, boolean isRepeat) {
            this.code = code;
            this.key = key;
            this.x = x;
            this.y = y;
            this.isRepeat = isRepeat;
        }

        public EventPayload(int code, int x, boolean isRepeat) {
            // Here key is null and y is -1, so a payload built this way carries only a horizontal
            // position.
            this(code, null, x, -1, isRepeat);
        }
    }

    public final EventType type;
    public final Object data;

    public FunEvent(EventType type) {
        // Events built this way carry null data, so receivers of such types must not dereference
        // data.
        this(type, null);
    }

    public FunEvent(EventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
