/*
 * Setters write fixed slots of an int array. getOptions returns that live array, not a copy, so
 * later setters change what callers already hold, unless setAdditionalFeaturesOptions has since
 * swapped in a new array.
 */
package options;

import java.util.Arrays;

/**
 * The options array passed to the native suggestion calls:
 * [0] gesture input (0/1), [1] full edit distance (0/1), [2] proximity mode,
 * [3] language weight in thousandths, then the additional feature options.
 */
public class SuggestOptions {

    private static final int IS_GESTURE = 0;
    private static final int USE_FULL_EDIT_DISTANCE = 1;
    private static final int PROXIMITY_MODE = 2;
    private static final int LANGUAGE_WEIGHT = 3;
    private static final int OPTIONS_SIZE = 4;

    private int[] mOptions = new int[OPTIONS_SIZE];

    public void setIsGesture(final boolean value) {
        mOptions[IS_GESTURE] = value ? 1 : 0;
    }

    public void setUseFullEditDistance(final boolean value) {
        mOptions[USE_FULL_EDIT_DISTANCE] = value ? 1 : 0;
    }

    public void setProximityMode(final int mode) {
        mOptions[PROXIMITY_MODE] = mode;
    }

    public void setLanguageWeight(final float weight) {
        // Truncates toward zero: 0.75 becomes 750, and 0.0005 becomes 0.
        mOptions[LANGUAGE_WEIGHT] = (int) (weight * 1000);
    }

    public void setAdditionalFeaturesOptions(final int[] additionalOptions) {
        final int extra = additionalOptions == null ? 0 : additionalOptions.length;
        // Keeps the four base slots in a new array sized for the extras. Null or empty extras give
        // a fresh four-slot array, and each call replaces earlier extras rather than appending to
        // them.
        final int[] options = Arrays.copyOf(mOptions, OPTIONS_SIZE + extra);
        for (int i = 0; i < extra; i++) {
            options[OPTIONS_SIZE + i] = additionalOptions[i];
        }
        mOptions = options;
    }

    public int[] getOptions() {
        return mOptions;
    }
}
