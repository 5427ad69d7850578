package io.aida.plato.model;

public abstract class RankableBase<T extends Rankable<T>> extends ApiModel implements Rankable {
    @Override
    public int compareTo(Object another) {
        return compareRank((T) another);
    }

    public RankableBase(String response) {
        super(response);
    }

    /**
     * Ascending rank: a lower rank sorts first.
     */
    public int compareRank(T other) {
        return this.getRank() - other.getRank();
    }
}
