package io.aida.plato.model;

import java.util.List;

/**
 * An item that people can like and comment on.
 */
public interface Commentable extends Identifiable {
    int getLikeCount();

    int getCommentCount();

    List<User> getLikers();
}
