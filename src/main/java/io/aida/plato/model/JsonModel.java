package io.aida.plato.model;

/**
 * Base of the JSON-backed models: keeps the raw JSON it was parsed from. toString gives that JSON
 * back (screens pass models as JSON strings and parse them again); two models are equal when their
 * JSON text is.
 */
public class JsonModel {

    protected final String rawJson;

    public JsonModel(String json) {
        this.rawJson = json;
    }

    @Override
    public String toString() {
        return rawJson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return rawJson != null ? rawJson.equals(((JsonModel) o).rawJson) : ((JsonModel) o).rawJson == null;
    }

    @Override
    public int hashCode() {
        return rawJson != null ? rawJson.hashCode() : 0;
    }
}
