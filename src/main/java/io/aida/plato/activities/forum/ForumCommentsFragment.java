/*
 * Shows one forum post above its comments and lets the user add a comment. findViews rebuilds the
 * post from its JSON argument and keeps the type and identity that key every comment request.
 * applyTheme fills in the post's title and text, so it depends on findViews having set the post
 * first. loadContent fetches the comments through ForumRepository and swaps in a new adapter.
 * sendComment posts text behind an access check and, on success, reloads the whole list; each
 * callback checks isActive() before touching a view.
 */
package io.aida.plato.activities.forum;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ForumRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;

/**
 * A post (arg "post") and its comments (args "type", "identity", "feature_id"), with a box to
 * add a comment; a sent comment is listed back from the platform.
 */
public class ForumCommentsFragment extends BaseFragment {

    private TextView postTitle, postText, emptyView;
    private RecyclerView list;
    private EditText commentInput;
    private Button sendButton;
    private ForumRepository repository;
    private Post post;
    private String type, identity;

    @Override
    protected int getLayoutResId() {
        return R.layout.forum_comments;
    }

    @Override
    protected void findViews() {
        // The "post" argument holds the post as JSON text and is parsed here with JsonUtils.parse.
        // "type" and "identity" are kept as given and used unchanged by both loading and sending.
        post = new Post(JsonUtils.parse(getArguments().getString("post")));
        type = getArguments().getString("type");
        identity = getArguments().getString("identity");
        // The repository is bound to the forum feature id and the current level, the same pair
        // ForumPostsFragment uses to list posts.
        repository = new ForumRepository(getActivity(), getArguments().getString("feature_id"), level);
        postTitle = (TextView) getView().findViewById(R.id.title_text);
        postText = (TextView) getView().findViewById(R.id.text);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        list = (RecyclerView) getView().findViewById(R.id.list);
        commentInput = (EditText) getView().findViewById(R.id.comment);
        sendButton = (Button) getView().findViewById(R.id.send);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void bindListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AccessChecker picks one of the two callbacks. The first sends the comment; the
                // second only shows the login alert and leaves the typed text in the box.
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        sendComment();
                    }
                }, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        ToastUtils.showError(getActivity(), translator.translate("login.alert.message"));
                    }
                });
            }
        });
    }

    private void sendComment() {
        // The text is trimmed, so a comment of only spaces counts as empty and is refused with a
        // warning before any request is made.
        String text = commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtils.showWarning(getActivity(), translator.translate("comments.message.validation"));
            return;
        }
        // Disabling the button stops a second send while the first is in flight. The callback
        // enables it again whichever way the request ends, as long as the fragment is still
        // active.
        sendButton.setEnabled(false);
        repository.addComment(type, identity, text, new ResultCallback<Post>() {
            @Override
            public void onResult(boolean success, Post comment) {
                // When isActive() is false the result is dropped before any view is touched, the
                // send button included.
                if (!isActive()) {
                    return;
                }
                sendButton.setEnabled(true);
                if (success) {
                    // On success the box is cleared and loadContent fetches every comment again.
                    // The new comment therefore appears where the platform's list puts it rather
                    // than being inserted locally.
                    commentInput.setText("");
                    loadContent();
                } else {
                    ToastUtils.showError(getActivity(), translator.translate("comments.message.error"));
                }
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleTexts(Arrays.asList(postTitle, postText, emptyView));
        theme.applyInputStyle(Arrays.asList(commentInput));
        theme.styleButtons(Arrays.asList(sendButton));
        postTitle.setText(post.getTitle());
        // A post with an empty title hides the title view, so the post text starts at the top.
        postTitle.setVisibility(StringUtils.isEmpty(post.getTitle()) ? View.GONE : View.VISIBLE);
        postText.setText(post.getText());
        commentInput.setHint(translator.translate("comments.labels.hint"));
        sendButton.setText(translator.translate("comments.labels.send"));
        emptyView.setText(translator.translate("comments.message.empty"));
    }

    @Override
    protected void loadContent() {
        repository.loadComments(type, identity, new ResultCallback<PostList>() {
            @Override
            public void onResult(boolean success, PostList comments) {
                // A failed load changes nothing: the previous adapter and empty label stay as they
                // were, and onContentLoaded is not called.
                if (success && isActive()) {
                    // Each load replaces the adapter outright rather than updating the old one.
                    // The empty label shows only when the result holds zero comments.
                    list.setAdapter(new CommentAdapter(comments));
                    emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                    onContentLoaded();
                }
            }
        });
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private final PostList comments;

        CommentAdapter(PostList comments) {
            this.comments = comments;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_post_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            Post comment = comments.get(position);
            // Comments reuse the forum post row layout, so its title view is hidden and only the
            // text and author are filled.
            holder.title.setVisibility(View.GONE);
            holder.text.setText(comment.getText());
            holder.author.setText(comment.getUserName());
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    private class CommentViewHolder extends BaseViewHolder {
        private final TextView title, text, author;

        CommentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_text);
            text = (TextView) view.findViewById(R.id.text);
            author = (TextView) view.findViewById(R.id.author);
            // Only the text and author are passed for card styling, matching the two views a
            // comment row fills.
            theme.styleCard(view, Arrays.asList(text, author), Arrays.<View>asList());
        }
    }
}
