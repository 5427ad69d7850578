package io.aida.plato.activities.admin;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.activities.groups.FeatureThumbnailAdapter;

/**
 * Grid tiles for every feature of an organisation's cached config, for its author to open and
 * check. A tap opens the feature as FeatureThumbnailAdapter does.
 */
public class AdminOrganisationAdapter extends FeatureThumbnailAdapter {

    public AdminOrganisationAdapter(Context context, Level level) {
        super(context, level, level.openStore(context).load().getFeatureList());
    }
}
