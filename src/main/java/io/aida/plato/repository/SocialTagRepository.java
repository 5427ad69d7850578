/*
 * Base repository for social accounts. Its list path is the fixed social/tags built with
 * store.buildPath, ignoring account and wall ids, and its endpoint segment is social.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.SocialTagStore;
import io.aida.plato.model.SocialAccounts;
import io.aida.plato.repository.base.BaseRepository;

public class SocialTagRepository extends BaseRepository<SocialAccounts> {


    @Override
    protected String endpointSegment() {
        return "social";
    }

    @Override
    protected String listPath(String accountId, String wallId) {

        return store.buildPath(level, "social/tags");
    }

    public SocialTagRepository(Context context, String id, Level level) {
        super(context, id, level, new SocialTagStore(context, id, level));
    }
}
