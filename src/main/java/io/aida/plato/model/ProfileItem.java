/*
 * A feed entry with no data that represents the profile. It has an empty user name and text, no
 * image, the fixed id Profile, and a time read fresh from the clock on each call.
 */
package io.aida.plato.model;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Date;

public class ProfileItem implements FeedItem {
    @Override
    public Date getTime() {
        // Each call reads the current clock, so this item sorts ahead of any entry dated before
        // the moment of comparison.
        return new Date();
    }

    @Override
    public Date getDate() {
        return getTime();
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedItem) {
            FeedItem other = (FeedItem) another;
            if (getTime().equals(other.getTime())) {
                return 0;
            }
            return getTime().before(other.getTime()) ? 1 : -1;
        } else {
            throw new RuntimeException("Incompatible comparison");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Every ProfileItem equals every other one, which matches the constant hashCode, so a set
        // keeps at most one of them.
        return (this == o) || o instanceof ProfileItem;
    }

    @Override
    public int hashCode() {
        return "Profile".hashCode();
    }

    @Override
    public String getSource() {
        return "Profile";
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.profile_default;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getId() {
        return "Profile";
    }
}
