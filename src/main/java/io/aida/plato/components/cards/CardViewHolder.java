/*
 * Binds one feed item into a card's views and drives the card's video. The constructor finds the
 * views and styles them once. reset must run before each bind, because bind turns the video and
 * details on but does not turn them off. activate and deactivate start and stop the video, and
 * reset deactivates it first.
 */
package io.aida.plato.components.cards;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollOption;
import io.aida.plato.model.Post;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

/**
 * One card of a feed (layout adaptive_card): the item's author, time, text and image; a poll's
 * options with their share of the votes; a post's video, which plays while the card is the
 * active one (activate / deactivate). The flags say which of author, time, text, image and
 * source (the item's kind) the card shows.
 */
public class CardViewHolder<T extends FeedItem> extends RecyclerView.ViewHolder {

    /**
     * Fixed for each holder; bind combines each flag with whether the item actually has that data.
     */
    private final boolean showAuthor;
    private final boolean showTime;
    private final boolean showText;
    private final boolean showImage;
    private final boolean showSource;
    private final TextView author;
    private final TextView time;
    private final TextView text;
    private final TextView details;
    private final TextView source;
    private final ImageView image;
    private final VideoView video;
    /**
     * Set by bind only for a post that has a video; while it is null, activate declines.
     */
    private String videoUrl;

    public CardViewHolder(View view, Level level, Context context, ViewStyler styler, boolean showAuthor, boolean showTime,
                          boolean showText, boolean showImage, boolean showSource, BottomSheetLayout bottomSheet) {
        super(view);
        this.showAuthor = showAuthor;
        this.showTime = showTime;
        this.showText = showText;
        this.showImage = showImage;
        this.showSource = showSource;
        author = (TextView) view.findViewById(R.id.author);
        time = (TextView) view.findViewById(R.id.time);
        text = (TextView) view.findViewById(R.id.text);
        details = (TextView) view.findViewById(R.id.details);
        source = (TextView) view.findViewById(R.id.source);
        image = (ImageView) view.findViewById(R.id.image);
        video = (VideoView) view.findViewById(R.id.video);
        // Styled once here rather than on each bind; the empty list passes no further views.
        styler.styleCard(view, Arrays.asList(author, time, text, details, source), Arrays.<View>asList());
    }

    /** Clears what the card showed for its previous item. */
    public void reset() {
        // Stops playback before the URL is dropped, so an old video does not keep playing on a
        // reused card.
        deactivate();
        videoUrl = null;
        video.setVisibility(View.GONE);
        image.setImageDrawable(null);
        details.setText("");
    }

    public void bind(int position, T item) {
        author.setText(item.getUserName());
        author.setVisibility(showAuthor && StringUtils.isNotEmpty(item.getUserName()) ? View.VISIBLE : View.GONE);
        // Shows the formatted day, a space, then the formatted time; with no date the text is
        // empty.
        time.setText(item.getDate() == null ? "" : DateUtils.formatDate(item.getDate()) + " " + DateUtils.formatTime(item.getDate()));
        time.setVisibility(showTime && item.getDate() != null ? View.VISIBLE : View.GONE);
        text.setText(item.getText());
        text.setVisibility(showText && StringUtils.isNotEmpty(item.getText()) ? View.VISIBLE : View.GONE);
        source.setText(item.getSource());
        // Shown whenever the flag is on, even for an empty source.
        source.setVisibility(showSource ? View.VISIBLE : View.GONE);
        if (showImage && StringUtils.isNotEmpty(item.getImageUrl())) {
            image.setVisibility(View.VISIBLE);
            // The item supplies its own placeholder, which shows while the image loads.
            Picasso.get().load(item.getImageUrl()).placeholder(item.getPlaceholderResId()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        if (item instanceof Poll) {
            Poll poll = (Poll) item;
            StringBuilder options = new StringBuilder();
            for (PollOption option : poll.getOptions()) {
                // One option per line with a rounded percentage; for example, 33.4 becomes 33,
                // giving lines such as "Yes: 33%" and "No: 67%".
                options.append(options.length() == 0 ? "" : "\n").append(option.getOption())
                        .append(": ").append(Math.round(poll.getPercentage(option.getId()))).append("%");
            }
            details.setText(options);
        }
        // Visibility follows the text, so a non-poll card shows details only if text remains,
        // which reset clears.
        details.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);
        // Only shows the view here; playback waits for activate.
        if (item instanceof Post && StringUtils.isNotEmpty(((Post) item).getVideoUrl())) {
            videoUrl = ((Post) item).getVideoUrl();
            video.setVisibility(View.VISIBLE);
        }
    }

    /** A card with a video starts playing it and takes the active place; others decline. */
    public boolean activate() {
        if (videoUrl == null) {
            return false;
        }
        // A card that is already playing is left alone, so repeated activation does not restart
        // the video.
        if (!video.isPlaying()) {
            video.setVideoURI(Uri.parse(videoUrl));
            video.start();
        }
        return true;
    }

    /** Stops the card's video, if it plays. */
    public void deactivate() {
        if (video.isPlaying()) {
            video.stopPlayback();
        }
    }
}
