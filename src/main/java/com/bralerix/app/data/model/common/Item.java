package com.bralerix.app.data.model.common;

/**
 * A row of a list shown by the store and font adapters.
 */
public interface Item {
}
