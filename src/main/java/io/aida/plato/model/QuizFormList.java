/*
 * An initially empty ArrayList of QuizForm objects with no added behaviour.
 */
package io.aida.plato.model;

import java.util.ArrayList;

public class QuizFormList extends ArrayList<QuizForm> {
}
