package funtype;

/**
 * The text panels that share KaomojiModel, with the value they are passed as (the
 * extra_kaomoji_type extra).
 */
public enum FunTypeCode {
    KAOMOJI(0),
    TEXT_ART(1),
    QUOTE(2);

    private final int mValue;

    FunTypeCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
