/*
 * Orders Rankable JSON models by ascending rank.
 */
package io.aida.plato.model;

public abstract class RankableBase<T extends Rankable<T>> extends JsonModel implements Rankable<T> {
    @Override
    public int compareTo(T another) {
        return compareRank(another);
    }

    public RankableBase(String response) {
        super(response);
    }

    public int compareRank(T other) {
        // Lower rank sorts first; rank 2 against rank 5 gives -3.
        return this.getRank() - other.getRank();
    }
}
