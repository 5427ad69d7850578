/*
 * Connects MyProfileFragment's view fields to the views in its layout and clears them again;
 * ButterKnife.bind in the fragment's findViews leads here. The constructor finds each of the
 * twelve ids in the given source view and stores it in the matching field, checking the type where
 * the field needs a subclass of View. ButterKnife's Utils throws IllegalStateException, naming the
 * field, when an id is missing or has the wrong type. unbind nulls all twelve fields and the
 * target, so a second unbind throws.
 */
package io.aida.plato.activities.profile;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class MyProfileFragment_ViewBinding implements Unbinder {
    private MyProfileFragment target;

    public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
        this.target = target;

        // The quoted field name is only used in the error message when the lookup fails.
        target.name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'name'", TextView.class);
        target.profilePoints = Utils.findRequiredViewAsType(source, R.id.profile_points, "field 'profilePoints'", TextView.class);
        target.profilePointsAvailable = Utils.findRequiredViewAsType(source, R.id.profile_points_available, "field 'profilePointsAvailable'", TextView.class);
        // card, sep and standingImageCard are plain View fields, so they are looked up without a
        // type check.
        target.card = Utils.findRequiredView(source, R.id.profile_card, "field 'card'");
        target.sep = Utils.findRequiredView(source, R.id.sep, "field 'sep'");
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", AvatarView.class);
        target.standingImageCard = Utils.findRequiredView(source, R.id.standing_image_card, "field 'standingImageCard'");
        target.standingTitle = Utils.findRequiredViewAsType(source, R.id.standing_title, "field 'standingTitle'", TextView.class);
        target.standingImage = Utils.findRequiredViewAsType(source, R.id.standing_image, "field 'standingImage'", ImageView.class);
        target.standingContainer = Utils.findRequiredViewAsType(source, R.id.standing_container, "field 'standingContainer'", RelativeLayout.class);
        target.badgeImage = Utils.findRequiredViewAsType(source, R.id.badge_image, "field 'badgeImage'", ImageView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before this.target is cleared, so the fields can still
        // be nulled after the guard.
        MyProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.profilePoints = null;
        target.profilePointsAvailable = null;
        target.card = null;
        target.sep = null;
        target.profileImage = null;
        target.standingImageCard = null;
        target.standingTitle = null;
        target.standingImage = null;
        target.standingContainer = null;
        target.badgeImage = null;
        target.list = null;
    }
}
