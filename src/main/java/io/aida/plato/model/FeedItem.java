package io.aida.plato.model;

import java.util.Date;

/**
 * An item of a feed: ordered by time (compareTo), shown with its text, image and author.
 */
public interface FeedItem extends Datable {
    String getId();

    Date getTime();

    Date getDate();

    String getText();

    String getUserName();

    String getImageUrl();

    String getSource();

    int getPlaceholderResId();
}
