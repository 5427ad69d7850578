package io.aida.plato.model;

/**
 * A piece of user content shown with its people: the text, the top likers, a user of the item by
 * id, and its priority in a list.
 */
public interface Content {
    String getTextContent();

    UserList getTopLikers();

    User getUserById(String identity);

    int getPriority();
}
