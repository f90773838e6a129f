/*
 * Each method returns a new mutable collection, either empty or a copy. The type arguments are
 * inferred from the assignment target.
 */
package collections;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Factory methods for collections, so callers need not repeat type arguments.
 */
public final class CollectionFactory {

    private CollectionFactory() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    /**
     * The declared type is List, so callers depend only on the interface while still getting an
     * ArrayList.
     */
    public static <E> List<E> newList() {
        return new ArrayList<>();
    }

    public static <E> LinkedList<E> newLinkedList() {
        return new LinkedList<>();
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <E> SparseArray<E> newSparseArray() {
        return new SparseArray<>();
    }

    /**
     * The given collection's elements are copied once, at construction; a null collection throws
     * NullPointerException.
     */
    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayList(final Collection<E> collection) {
        return new CopyOnWriteArrayList<>(collection);
    }
}
