package com.bralerix.theme.like;

import androidx.annotation.NonNull;

/**
 * A theme the user liked: its key, its package, its cover image and whether it is a VIP theme.
 * The natural order is newest like first.
 */
public class ThemeLike implements Comparable<ThemeLike> {
    private final String key;
    private final String packageName;
    private final String cover;
    private final boolean vip;
    private final long likedAt;

    public ThemeLike(String key, String packageName, String cover, boolean vip, long likedAt) {
        this.key = key;
        this.packageName = packageName;
        this.cover = cover;
        this.vip = vip;
        this.likedAt = likedAt;
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCover() {
        return cover;
    }

    public boolean isVip() {
        return vip;
    }

    public long getLikedAt() {
        return likedAt;
    }

    @Override
    public int compareTo(@NonNull ThemeLike other) {
        return Long.compare(other.likedAt, likedAt);
    }
}
