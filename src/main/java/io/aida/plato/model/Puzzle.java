/*
 * Parses a grid puzzle from JSON: its id, width and height (six each when missing), title,
 * description, cover, closed flag, time and pieces. The piece list is built last because each
 * piece computes its grid index from this puzzle's width, so width must already be assigned.
 * Puzzles sort newest first by time.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class Puzzle extends JsonModel implements Comparable {
    private final String identity;
    private final int width;
    private final int height;
    private final String title;
    private final String description;
    private final Cover cover;
    private final boolean closed;
    private final Date time;
    private final PuzzlePieceList pieces;

    public Puzzle(JSONObject response) {
        super(response.toString());
        identity = JsonUtils.getString(response, "id");
        width = JsonUtils.getInt(response, "width", 6);
        height = JsonUtils.getInt(response, "height", 6);
        title = JsonUtils.getString(response, "title");
        description = JsonUtils.getString(response, "description");
        cover = new Cover(JsonUtils.getJSONArray(response, "cover"));
        closed = JsonUtils.getBoolean(response, "is_closed", false);
        time = JsonUtils.getDate(response, "time");
        pieces = new PuzzlePieceList(JsonUtils.getJSONArray(response, "puzzle_pieces"), this);
    }

    public String getTitle() {
        return title;
    }

    public Cover getCover() {
        return cover;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getIdentity() {
        return identity;
    }

    @Override
    public int compareTo(Object another) {
        // Casts without a check, so comparing with anything other than a Puzzle throws
        // ClassCastException.
        return compareByTime((Puzzle) another);
    }

    public int compareByTime(Puzzle other) {
        if (time.equals(other.time)) {
            return 0;
        }
        // An earlier time returns 1, which puts later puzzles first.
        return time.before(other.time) ? 1 : -1;
    }

    public boolean hasCover() {
        return !cover.isEmpty();
    }

    public int getWidth() {
        return width;
    }

    public PuzzlePieceList getPieces() {
        return pieces;
    }
}
