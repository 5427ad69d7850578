/*
 * Fills a RecyclerView with avatar thumbnails for a list of users; tapping one opens
 * UserModalActivity for that user. The constructor keeps the given list and binds from the result
 * of its copy(). Holders are styled once when created and rebound to a user for each position.
 */
package io.aida.plato.activities.sponsors;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.User;
import io.aida.plato.model.UserList;
import io.aida.plato.util.AvatarLoader;
import io.aida.plato.util.IntentBuilder;

public class UserThumbnailAdapter extends RecyclerView.Adapter<UserThumbnailAdapter.UserViewHolder> {

    private final UserList sourceUsers;
    private Level level;
    private UserList users;
    private final LayoutInflater inflater;
    private final ViewStyler styler;
    private final AvatarLoader avatarLoader;
    private Context context;

    public UserThumbnailAdapter(Context context, UserList users, Level level) {
        this.context = context;
        this.sourceUsers = users;
        // Positions and item count read users, the result of copy(), never sourceUsers.
        this.users = sourceUsers.copy();
        this.level = level;
        inflater = LayoutInflater.from(context);
        // Built for the level and used only to style each holder's profile card container.
        styler = new ViewStyler(context, level);
        avatarLoader = new AvatarLoader();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUserViewHolder(holder, position);
    }

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.user_thumbnail_item, parent, false));
    }

    public void bindUserViewHolder(UserViewHolder holder, int position) {
        // position must lie within users, whose size getItemCount reports.
        final User user = users.get(position);
        holder.user = user;
        avatarLoader.load(holder.avatar, user.getPhotoUrl(), user.getFirstName());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserViewHolder extends BaseViewHolder {

        private final View view;
        private final RelativeLayout profileCard;
        public final AvatarView avatar;
        public User user;

        public UserViewHolder(View view) {
            super(view);

            this.view = view;

            avatar = (AvatarView) view.findViewById(R.id.image);

            profileCard = (RelativeLayout) view.findViewById(R.id.profile_card);

            // The listener reads the holder's user field at click time, so a recycled thumbnail
            // opens the user bound to it now. The user goes as its toString text in the "user"
            // extra, together with the level.
            View.OnClickListener userClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent userIntent = new Intent(context, UserModalActivity.class);
                    new IntentBuilder(userIntent)
                            .put("level", level)
                            .put("user", user.toString())
                            .build();
                    context.startActivity(userIntent);
                }

            };

            view.setOnClickListener(userClickListener);

            // Styled once per holder; binding only changes the user and the avatar.
            applyStyle();
        }

        public void applyStyle() {
            styler.styleContainer(profileCard);
        }
    }
}
