package io.aida.plato.components.common;

import java.util.Date;

/**
 * An item that has a time (feeds order by it).
 */
public interface TimedItem {
    Date getTime();
}
