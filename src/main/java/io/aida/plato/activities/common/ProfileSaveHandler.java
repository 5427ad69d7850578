package io.aida.plato.activities.common;

import io.aida.plato.repository.ResultCallback;

/**
 * Content of a modal whose action button saves what the user entered.
 */
public interface ProfileSaveHandler {
    void saveProfile(ResultCallback<Object> callback);
}
