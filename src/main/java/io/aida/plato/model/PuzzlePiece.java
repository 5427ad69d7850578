/*
 * Parses one puzzle piece with its image URL, current grid cell x and y, and correct cell realx
 * and realy, and turns both into row-major indexes using the owning puzzle's width. Pieces sort by
 * current index, and a piece counts as placed when its current index equals its expected one.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class PuzzlePiece extends JsonModel implements Comparable {
    private final String id;
    private final String imageUrl;
    private final int realX;
    private final int realY;
    private final int x;
    private final int y;
    private Puzzle puzzle;
    public int sortIndex;

    public PuzzlePiece(JSONObject response, Puzzle puzzle) {
        super(response.toString());
        id = JsonUtils.getString(response, "id");
        imageUrl = JsonUtils.getString(response, "image_url");
        realX = JsonUtils.getInt(response, "realx", 0);
        realY = JsonUtils.getInt(response, "realy", 0);
        x = JsonUtils.getInt(response, "x", 0);
        y = JsonUtils.getInt(response, "y", 0);
        // Row-major index: with width 6, x 2 and y 1 give 1*6+2 = 8. The field is public and
        // mutable, while x and y stay fixed.
        sortIndex = (y * puzzle.getWidth()) + x;
        this.puzzle = puzzle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int compareTo(Object another) {
        return compareSortIndex((PuzzlePiece) another);
    }

    public int compareSortIndex(PuzzlePiece other) {
        if (sortIndex == other.sortIndex) {
            return 0;
        }

        return sortIndex < other.sortIndex ? -1 : 1;
    }

    public boolean isPlaced() {
        return sortIndex == getExpectedIndex();
    }

    public int getExpectedIndex() {
        return (realY * puzzle.getWidth()) + realX;
    }
}
