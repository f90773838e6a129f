package com.bralerix.model;

/**
 * An image given inline as a data URL; Glide loads it through DataUrlLoader.
 */
public class DataUrl {
    private final String data;

    public DataUrl(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataUrl)) {
            return false;
        }
        return data != null ? data.equals(((DataUrl) o).data) : ((DataUrl) o).data == null;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
