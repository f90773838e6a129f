/*
 * Stores a gesture's touch points in four parallel int arrays that share indices, with mSize
 * counting the valid leading entries. reset only rewinds the size, so old values stay in the
 * arrays. The getters return the live backing arrays, which can be longer than the size and are
 * replaced when capacity grows, so callers read up to getPointerSize and fetch them again after
 * adding.
 */
package input;

import java.util.Arrays;

/**
 * The touch points of a typed word: x, y, pointer id and time of each, in parallel arrays that
 * grow as points are added.
 */
public final class ComposerCoordinates {

    private int[] mXCoordinates;
    private int[] mYCoordinates;
    private int[] mPointerIds;
    private int[] mTimes;
    private int mSize;

    public ComposerCoordinates(final int capacity) {
        // Keeps at least one slot, so the doubling in ensureCapacity never starts from zero
        // length.
        final int size = Math.max(capacity, 1);
        mXCoordinates = new int[size];
        mYCoordinates = new int[size];
        mPointerIds = new int[size];
        mTimes = new int[size];
    }

    /**
     * Sets the point at the index, growing the arrays as needed; the size becomes at least
     * index + 1.
     */
    public void addPointer(final int index, final int x, final int y, final int pointerId,
            final int time) {
        ensureCapacity(index + 1);
        mXCoordinates[index] = x;
        mYCoordinates[index] = y;
        mPointerIds[index] = pointerId;
        mTimes[index] = time;
        // A write below the size overwrites in place without shrinking; a write past it leaves
        // skipped indices with whatever they held.
        if (index >= mSize) {
            mSize = index + 1;
        }
    }

    public void copyFrom(final ComposerCoordinates other) {
        ensureCapacity(other.mSize);
        System.arraycopy(other.mXCoordinates, 0, mXCoordinates, 0, other.mSize);
        System.arraycopy(other.mYCoordinates, 0, mYCoordinates, 0, other.mSize);
        System.arraycopy(other.mPointerIds, 0, mPointerIds, 0, other.mSize);
        System.arraycopy(other.mTimes, 0, mTimes, 0, other.mSize);
        mSize = other.mSize;
    }

    public void reset() {
        mSize = 0;
    }

    public int getPointerSize() {
        return mSize;
    }

    public int[] getXCoordinates() {
        return mXCoordinates;
    }

    public int[] getYCoordinates() {
        return mYCoordinates;
    }

    public int[] getPointerIds() {
        return mPointerIds;
    }

    public int[] getTimes() {
        return mTimes;
    }

    private void ensureCapacity(final int size) {
        if (size > mXCoordinates.length) {
            // Length 4 needing 5 becomes 8, and needing 20 becomes 20; all four arrays always grow
            // together.
            final int newSize = Math.max(size, mXCoordinates.length * 2);
            mXCoordinates = Arrays.copyOf(mXCoordinates, newSize);
            mYCoordinates = Arrays.copyOf(mYCoordinates, newSize);
            mPointerIds = Arrays.copyOf(mPointerIds, newSize);
            mTimes = Arrays.copyOf(mTimes, newSize);
        }
    }
}
