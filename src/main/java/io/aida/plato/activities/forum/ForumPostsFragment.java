/*
 * Lists the posts of one forum category and leads from there to writing a post or reading a post's
 * comments. findViews reads the feature id and rebuilds the category from its JSON argument; both
 * feed the ForumRepository load and the intents built later. loadContent replaces the adapter with
 * each successful result. Each row's holder remembers the post it was last bound to, so a tap
 * opens that post's comments. The new-post button hands the same level, feature and category on to
 * NewPostActivity.
 */
package io.aida.plato.activities.forum;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.posts.NewPostActivity;
import io.aida.plato.model.ForumCategory;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ForumRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

/**
 * The posts of one forum category (args "level", "feature_id", "category"), newest last as the
 * platform keeps them. "New post" opens NewPostActivity in the category with a title; a post
 * opens its comments.
 */
public class ForumPostsFragment extends BaseFragment {

    private RecyclerView list;
    private Button newPostButton;
    private TextView emptyView;
    private ForumRepository repository;
    private ForumCategory category;
    private String featureId;

    @Override
    protected int getLayoutResId() {
        return R.layout.forum_posts;
    }

    @Override
    protected void findViews() {
        featureId = getArguments().getString("feature_id");
        // The category arrives as JSON text. Its id keys both the post load and the new-post
        // intent, so both paths depend on this parse.
        category = new ForumCategory(JsonUtils.parse(getArguments().getString("category")));
        repository = new ForumRepository(getActivity(), featureId, level);
        list = (RecyclerView) getView().findViewById(R.id.list);
        newPostButton = (Button) getView().findViewById(R.id.new_post);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void bindListeners() {
        newPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewPostActivity.class);
                // The extras carry this screen's level, feature id and category id, plus
                // show_title set to true.
                new IntentBuilder(intent).put("level", level).put("feature_id", featureId)
                        .put("category_id", category.getId()).put("show_title", true).build();
                startActivity(intent);
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleButtons(Arrays.asList(newPostButton));
        theme.styleTexts(Arrays.asList(emptyView));
        newPostButton.setText(translator.translate("post.labels.new"));
        emptyView.setText(translator.translate("forum.message.no_posts"));
    }

    @Override
    protected void loadContent() {
        repository.loadPosts(category.getId(), new ResultCallback<PostList>() {
            @Override
            public void onResult(boolean success, PostList posts) {
                // Only a successful result on an active fragment replaces the list. A failure
                // keeps what was shown before and does not call onContentLoaded.
                if (success && isActive()) {
                    list.setAdapter(new PostAdapter(posts));
                    emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                    onContentLoaded();
                }
            }
        });
    }

    private void openComments(Post post) {
        Intent intent = new Intent(getActivity(), ForumCommentsModalActivity.class);
        // These keys match what ForumCommentsFragment reads from its arguments. post.toString()
        // must yield the JSON that fragment parses back, getSource() becomes its "type", and
        // getIdentity() becomes its "identity".
        new IntentBuilder(intent).put("level", level).put("post", post.toString()).put("identity", post.getIdentity())
                .put("type", post.getSource()).put("feature_id", featureId).build();
        startActivity(intent);
    }

    private class PostAdapter extends RecyclerView.Adapter<PostViewHolder> {
        private final PostList posts;

        PostAdapter(PostList posts) {
            this.posts = posts;
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_post_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, int position) {
            holder.bind(posts.get(position));
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }

    private class PostViewHolder extends BaseViewHolder {
        private final TextView title, text, author;
        private final ImageView image;
        /**
         * This field is set on every bind. The click listener, created once in the constructor,
         * reads it at tap time, so a recycled holder opens the post it now shows rather than the
         * first one it held.
         */
        private Post post;

        PostViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_text);
            text = (TextView) view.findViewById(R.id.text);
            author = (TextView) view.findViewById(R.id.author);
            image = (ImageView) view.findViewById(R.id.image);
            theme.styleCard(view, Arrays.asList(title, text, author), Arrays.<View>asList());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComments(post);
                }
            });
        }

        void bind(Post post) {
            this.post = post;
            title.setText(post.getTitle());
            // Title and image visibility are set both ways on each bind because holders are
            // reused. A row without a title or image must hide views that a previous post made
            // visible.
            title.setVisibility(StringUtils.isEmpty(post.getTitle()) ? View.GONE : View.VISIBLE);
            text.setText(post.getText());
            author.setText(post.getUserName());
            image.setVisibility(StringUtils.isEmpty(post.getImageUrl()) ? View.GONE : View.VISIBLE);
            if (StringUtils.isNotEmpty(post.getImageUrl())) {
                // Picasso loads only when the URL is non-empty, after the image view has already
                // been made visible for it.
                Picasso.get().load(post.getImageUrl()).into(image);
            }
        }
    }
}
