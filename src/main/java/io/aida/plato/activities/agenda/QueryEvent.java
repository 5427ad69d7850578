package io.aida.plato.activities.agenda;

/**
 * The agenda's search text changed; "" when the search was cleared.
 */
public class QueryEvent {

    public final String query;

    public QueryEvent(String query) {
        this.query = query;
    }
}
