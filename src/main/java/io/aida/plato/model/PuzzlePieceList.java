/*
 * Builds the pieces of one puzzle from a JSON array and sorts them by current grid index. The
 * puzzle is solved when every piece sits at its expected index.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class PuzzlePieceList extends ArrayList<PuzzlePiece> {
    public PuzzlePieceList() {
        super();
    }

    public PuzzlePieceList(JSONArray entries, Puzzle puzzle) {
        super();
        for (int i = 0, l = entries.length(); i < l; i++) {
            this.add(new PuzzlePiece(JsonUtils.getJSONObject(entries, i), puzzle));
        }
        Collections.sort(this);
    }

    public boolean isSolved() {
        for (PuzzlePiece piece : this) {
            if (!piece.isPlaced()) {
                return false;
            }
        }
        // An empty list counts as solved.
        return true;
    }
}
