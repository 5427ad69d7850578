/*
 * Tests the forum reached from the home tabs. It covers the category grid, a category's posts,
 * posting into a category, commenting on a post, loading a post's image, and refusing a comment
 * without a login. openForum writes a config holding only the forum feature, opens the home, finds
 * the page whose fragment is a ForumFragment, and returns its grid once both categories are laid
 * out. Each later screen is reached by clicking a row and opening the intent that click started,
 * so the tests follow the user's path one screen at a time.
 */
package io.aida.plato.activities.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.activities.posts.NewPostActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * The forum from the home screen: categories, a category's posts with their images and a new post,
 * a post's comments with a new comment (stubs/data: forum FS_FORUM, categories FC1 and FC2, post P1
 * in FC1 with two comments).
 */
public class ForumFragmentTest extends ServerTest {

    @Test
    public void homeShowsTheCategoriesAndACategoryOpensItsPosts() throws Exception {
        RecyclerView grid = openForum();
        // Both categories come back, in the order the grid shows them.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("General", text(grid.getChildAt(0), R.id.name));
        assertEquals("Ideas", text(grid.getChildAt(1), R.id.name));

        grid.getChildAt(0).performClick();
        Intent next = nextScreen();
        assertEquals(ForumPostsModalActivity.class.getName(), nextScreenName(next));
        ForumPostsModalActivity posts = open(next);
        assertEquals("General", ((TextView) posts.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aNewPostInACategoryIsListedThereAndItsCommentsTakeANewComment() throws Exception {
        // Signing in and saving the login let the new post and comment go through. The third test
        // does neither, and so it gets the login toast.
        assertTrue(signIn("+15550100", "1234"));
        io.aida.plato.LoginHelper.saveLogin(app, level, true);
        RecyclerView grid = openForum();
        // Position 1 is the second category, FC2, which starts with no posts.
        grid.getChildAt(1).performClick();
        ForumPostsModalActivity posts = open(nextScreen());
        RecyclerView postList = posts.findViewById(R.id.list);
        waitUntil(() -> postList.getAdapter() != null);
        assertEquals(0, postList.getAdapter().getItemCount());

        click(posts, R.id.new_post);
        Intent newPost = nextScreen();
        // The editor receives the category id, so the post is filed under FC2.
        assertEquals("FC2", newPost.getStringExtra("category_id"));
        NewPostActivity editor = open(newPost);
        type(editor, R.id.title_text, "Coffee corner");
        type(editor, R.id.message, "Could we have oat milk?");
        click(editor, R.id.post);
        assertEquals("Your post is up.", nextToast());
        assertTrue(editor.isFinishing());

        // Resuming and then refreshing the posts fragment reloads its list, so the new post can be
        // waited for.
        posts.getSupportFragmentManager().getFragments().get(0).onResume();
        ((ForumPostsFragment) posts.getSupportFragmentManager().getFragments().get(0)).refresh();
        waitUntil(() -> postList.getAdapter().getItemCount() == 1);
        layout(postList);
        assertEquals("Coffee corner", text(postList.getChildAt(0), R.id.title_text));
        assertEquals("Ana", text(postList.getChildAt(0), R.id.author));
        // A post with no image_url keeps its image view GONE.
        assertEquals(View.GONE, postList.getChildAt(0).findViewById(R.id.image).getVisibility());

        postList.getChildAt(0).performClick();
        ForumCommentsModalActivity comments = open(nextScreen());
        RecyclerView commentList = comments.findViewById(R.id.list);
        waitUntil(() -> commentList.getAdapter() != null);
        assertEquals(0, commentList.getAdapter().getItemCount());
        type(comments, R.id.comment, "Seconded!");
        click(comments, R.id.send);
        waitUntil(() -> commentList.getAdapter().getItemCount() == 1);
        layout(commentList);
        assertEquals("Seconded!", text(commentList.getChildAt(0), R.id.text));
    }

    @Test
    public void aPostShowsItsImageAndItsCommentsAndACommentNeedsALogin() throws Exception {
        // Gives the first post of FC1 an image URL on the server before the forum opens, so its
        // row has an image to load.
        server.getStore().collection(configKey() + "/feature_selections/FS_FORUM/categories/FC1/posts").get(0)
                .getAsJsonObject().addProperty("image_url", "{{base}}/images/gallery/1.png");
        RecyclerView grid = openForum();
        grid.getChildAt(0).performClick();
        ForumPostsModalActivity posts = open(nextScreen());
        RecyclerView postList = posts.findViewById(R.id.list);
        waitUntil(() -> postList.getAdapter() != null && postList.getAdapter().getItemCount() == 1);
        layout(postList);
        ImageView image = postList.getChildAt(0).findViewById(R.id.image);
        // The image loads asynchronously, so the test waits for a drawable before checking
        // visibility.
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        postList.getChildAt(0).performClick();
        Intent next = nextScreen();
        // The comments screen learns which post to show from the identity extra.
        assertEquals("P1", next.getStringExtra("identity"));
        ForumCommentsModalActivity comments = open(next);
        RecyclerView commentList = comments.findViewById(R.id.list);
        waitUntil(() -> commentList.getAdapter() != null);
        layout(commentList);
        assertEquals(2, commentList.getAdapter().getItemCount());
        assertEquals("Raj", text(commentList.getChildAt(0), R.id.author));

        type(comments, R.id.comment, "Hi");
        click(comments, R.id.send);
        // Without a login, sending shows the toast and the comment count stays at two.
        assertEquals("Please log in first.", nextToast());
        assertEquals(2, commentList.getAdapter().getItemCount());
    }

    /** The home screen (top tabs) on the Forum tab; its category grid once loaded and laid out. */
    private RecyclerView openForum() {
        serverConfig("{'features':[{'id':'FS_FORUM','key':'Forum','title':'Forum','navigation_type':0,'settings':{}}]}");
        downloadConfig();
        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        ViewPager pager = home.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        int forum = 0;
        // Searches for the forum's page instead of assuming its index.
        while (!(pages.getFragment(forum) instanceof ForumFragment)) {
            forum++;
        }
        pager.setCurrentItem(forum);
        // Idling after the page switch runs pending main-thread work before the grid is looked up.
        idle();
        RecyclerView grid = pages.getFragment(forum).getView().findViewById(R.id.list);
        // The wait ends only when both categories are in the adapter, so callers can index them
        // directly.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        layout(grid);
        return grid;
    }
}
