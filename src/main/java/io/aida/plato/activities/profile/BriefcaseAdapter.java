/*
 * Shows one user's profile as a sectioned RecyclerView list with sticky section headers.
 * Positions, counts and section indexes all come from the UserSegmentList, looked up against
 * profileModel. Each field's integer type does three jobs: it is the view type that picks a holder
 * layout, it picks the branch in onBindViewHolder, and it picks the tap action in FieldViewHolder.
 * A tap can post an EventBus event, start a modal activity carrying the level, or open a URL from
 * AppConfig. Type 6 documents download into an internal cache folder and open through a
 * FileProvider URI. Type -5 hosts a nested horizontal BadgeAdapter, whose taps select a badge
 * through AttendeeStore.
 */
package io.aida.plato.activities.profile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;
import com.squareup.picasso.Picasso;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import de.greenrobot.event.EventBus;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.connects.ConversationsModalActivity;
import io.aida.plato.activities.login.DefaultLevelEvent;
import io.aida.plato.activities.login.LevelSelectedEvent;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.splash.LanguageSelectionEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.Badge;
import io.aida.plato.model.BadgeList;
import io.aida.plato.model.ProfileField;
import io.aida.plato.model.UserSegmentList;
import io.aida.plato.model.User;
import io.aida.plato.model.UserSegment;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.DocumentLoader;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class BriefcaseAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    private final LayoutInflater inflater;
    private Context context;
    private UserSegmentList items;
    private Level level;
    private final ViewStyler themer;
    private Translator translator;
    /**
     * The user whose fields, badges and additional values are shown; every lookup in this adapter
     * is made against it.
     */
    private User profileModel;
    private final AppConfig appConfig;
    /**
     * Only its isActive() is read, to decide whether a badge selection result should post a
     * PostEvent.
     */
    private MyProfileFragment profileFragment;

    public BriefcaseAdapter(Context context, UserSegmentList items, Level level, ViewStyler styler, Translator translator, User profileModel, MyProfileFragment profileFragment) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.level = level;
        this.themer = styler;
        this.translator = translator;
        this.profileModel = profileModel;
        this.profileFragment = profileFragment;
        // Loaded once at construction; the terms and privacy URLs are read from this instance when
        // a row is tapped.
        appConfig = new AppConfigLoader(context,level).load();
    }

    @Override
    public int getItemCount() {
        // Count and position lookups both take profileModel, so this count, getItemViewType,
        // onBindViewHolder and getHeaderId must all use the same user for positions to agree.
        return items.countItems(profileModel);
    }

    /*
        Item Views
     */

    public abstract class FieldViewHolder extends BaseViewHolder {
        public ProfileField item;

        public FieldViewHolder(View itemView) {
            super(itemView);
            // Registered on the row view; DocumentViewHolder later sets its own listener on the
            // same view, which replaces this one for type 6 rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is assigned in onBindViewHolder, so it stays null until the holder is
                    // bound. Each check is a separate if, but the types are distinct values, so a
                    // tap runs at most one branch; types not listed here do nothing.
                    if (item.getType() == -11) {
                        EventBus.getDefault().post(new LevelSelectedEvent(level));
                    }

                    if (item.getType() == -10) {
                        EventBus.getDefault().post(new DefaultLevelEvent(level));
                    }

                    if (item.getType() == -7) {
                        EventBus.getDefault().post(new LanguageSelectionEvent(level));
                    }

                    // Types -6, -3, -4 and -1 each start a modal activity whose only extra is the
                    // level.
                    if (item.getType() == -6) {
                        Intent intent = new Intent(context, EditProfileModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .build();
                        context.startActivity(intent);
                    }

                    if (item.getType() == -3) {
                        Intent intent = new Intent(context, ConversationsModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .build();
                        context.startActivity(intent);
                    }

                    if (item.getType() == -4) {
                        Intent intent = new Intent(context, ActivityLogModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .build();
                        context.startActivity(intent);
                    }

                    // The calendar modal also gets my_calendar_mode and compressed_mode set to
                    // true.
                    if (item.getType() == -2) {
                        Intent intent = new Intent(context, MyCalendarModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("my_calendar_mode",true)
                                .put("compressed_mode",true)
                                .build();
                        context.startActivity(intent);
                    }


                    if (item.getType() == -1) {
                        Intent intent = new Intent(context, MyQrCodeModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level",level)
                                .build();
                        context.startActivity(intent);
                    }

                    if (item.getType() == -8) {
                        // Types -8 and -9 hand an AppConfig URL to whatever activity handles
                        // ACTION_VIEW for it.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(appConfig.getTermsOfService()));
                        context.startActivity(webIntent);
                    }

                    if (item.getType() == -9) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(appConfig.getPrivacyPolicyUrl()));
                        context.startActivity(webIntent);
                    }

                }
            });

        }
    }


    /**
     * Holder for types -10 and -11, which show a title only.
     */
    public class TextCenterViewHolder extends FieldViewHolder {

        public final TextView title;
        public TextCenterViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);

            applyTheme();
        }

        public void applyTheme() {
            themer.styleViews(this.itemView, Arrays.asList(title), new ArrayList());
            // The accent color is set after styleViews, so it is the last color applied to the
            // title.
            title.setTextColor(themer.getAccentColor());
        }


    }

    /**
     * Holder for type 6 rows: a titled document that is downloaded on the first tap and then
     * opened from the cache.
     */
    public class DocumentViewHolder extends FieldViewHolder {

        public final ImageView moreButton;
        public View container;
        public View itemView;
        public ImageView image;
        public TextView title;
        public ProfileField document;
        public ProgressBar progress;
        public View progressContainer;

        public DocumentViewHolder(View v) {
            super(v);
            this.itemView = v;
            this.container = this.itemView.findViewById(R.id.container);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            this.progressContainer = this.itemView.findViewById(R.id.progress_container);
            this.moreButton = (ImageView) this.itemView.findViewById(R.id.more_button);

            // This is the same View the superclass used, so this listener replaces the
            // FieldViewHolder one and type 6 taps never reach the type switch.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File internalCacheFolder = null;
                    try {
                        internalCacheFolder = FileUtils.getInternalCacheFolder(context, level);
                    } catch (IOException e) {
                        ToastUtils.show(context, translator.translate("global.message.unable_to_allocate_space"));
                        // no space left
                        return;
                    }
                    // The cached file is named after the document title, so two documents with the
                    // same title share one cache file.
                    final File pdfFile = new File(internalCacheFolder, document.getTitle());
                    // If the title resolves to a path outside the cache folder, for example
                    // through "..", the tap is ignored without any message.
                    if (!isInsideFolder(internalCacheFolder, pdfFile)) {
                        return;
                    }

                    // An existing file is opened directly, with no download, until the cache
                    // folder is cleared.
                    if (pdfFile.exists()) {
                        openPdf(pdfFile);
                        return;

                    } else {
                        // The overlay shows for the length of the download. The callback hides it,
                        // and onBindViewHolder hides it again when the holder is reused.
                        progressContainer.setVisibility(View.VISIBLE);
                        // The download URL is the user's additional field stored under the
                        // document's key. The loader drives the progress bar and writes straight
                        // to pdfFile.
                        DocumentLoader.with(context, level, null)
                                .load(profileModel.getAdditionalField(document.getKey()))
                                .progressBar(progress)
                                .progressHandler(new ProgressCallback() {
                                    @Override
                                    public void onProgress(long downloaded, long total) {
                                        System.out.println(downloaded + "/" + total);
                                    }
                                })
                                .write(pdfFile)
                                .setCallback(new FutureCallback<File>() {
                                    @Override
                                    public void onCompleted(Exception e, File file) {
                                        // The file is opened only if there is no error and the
                                        // file exists. Otherwise the exception is logged and the
                                        // user told. Either way the progress overlay goes.
                                        progressContainer.setVisibility(View.GONE);
                                        // When e is non-null the && stops before file.exists(), so
                                        // file is not read on the error path.
                                        if (e == null && file.exists()) {
                                            openPdf(file);
                                        } else {
                                            Crashlytics.logException(e);
                                            ToastUtils.show(context, translator.translate("additionalUserField.message.download_failed"));
                                        }
                                    }
                                });
                    }
                }

                private void openPdf(File fileToOpen) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority, the package name plus ".fileprovider", must match a
                    // FileProvider declared in the manifest, or getUriForFile throws.
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileToOpen), "application/pdf");
                    // setFlags replaces all flags, so it has to come before addFlags; in the other
                    // order the read grant would be lost.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // The viewer reads the private cache file through the provider's content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no PDF viewer installed, the user is told so and then sent to an
                        // app store page.
                        ToastUtils.show(context, translator.translate("additionalUserField.message.install_pdf_viewer"));
                        openPdfStore();
                    }
                }
            });

            applyTheme();
        }

        /**
         * Returns true only if file's canonical path lies under folder. Canonical paths resolve
         * ".." and symlinks: with folder /data/c and title "../x", the file resolves to /data/x,
         * which lacks the prefix "/data/c/", so the result is false.
         */
        private boolean isInsideFolder(File folder, File file) {
            try {
                String base = folder.getCanonicalPath();
                // The trailing separator stops a sibling folder such as /data/c2 from matching
                // /data/c.
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return file.getCanonicalPath().startsWith(prefix);
            } catch (IOException e) {
                // If a canonical path cannot be computed, the file counts as outside, and the tap
                // does nothing.
                return false;
            }
        }

        /**
         * Opens a store page through a market URI. If no app can handle that URI, the exception is
         * swallowed and the earlier toast is the only feedback.
         */
        private void openPdfStore() {
            Intent promptInstall = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer"));
            try {
                context.startActivity(promptInstall);
            } catch (android.content.ActivityNotFoundException anfe) {
            }
        }


        public void applyTheme() {
            // Only the inner container is styled here, not the whole row view as in the other
            // holders.
            themer.styleViews(container, Arrays.asList(title), new ArrayList());
            moreButton.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.faqs_more, themer.getAccentColor()));
        }



    }


    /**
     * Holder for the icon rows of types -1, -2, -3, -4, -6, -7, -8 and -9; onBindViewHolder picks
     * the icon per type.
     */
    public class ItemViewHolder extends FieldViewHolder {

        public final TextView title;
        public final ImageView image;
        public final ImageView moreButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.moreButton = (ImageView) itemView.findViewById(R.id.more_button);
            applyTheme();
        }

        public void applyTheme() {
            themer.styleViews(this.itemView, Arrays.asList(title), new ArrayList());
            moreButton.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.faqs_more, themer.getAccentColor()));
        }


    }

    /**
     * Holder for type -5. Its inner list gets a layout manager and a BadgeAdapter each time the
     * row is bound.
     */
    public class ListViewHolder extends FieldViewHolder {

        public final TextView title;
        public final RecyclerView list;
        public ListViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.list = (RecyclerView) itemView.findViewById(R.id.list);
            applyTheme();
        }

        public void applyTheme() {
            themer.styleViews(this.itemView, Arrays.asList(title), new ArrayList());
        }
    }

    /**
     * Fallback holder for every type the other holders don't cover; it shows a title and the
     * user's value for the field.
     */
    public class TextContentViewHolder extends FieldViewHolder {

        public final TextView title;
        public final TextView content;

        public TextContentViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.content = (TextView) itemView.findViewById(R.id.content);

            applyTheme();
        }

        public void applyTheme() {
            themer.styleViews(this.itemView, Arrays.asList(title, content), new ArrayList());
        }
    }




    /**
     * ITEM ADAPTER
     */

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is the field type returned by getItemViewType. For example, -10 gives the centered
    // text layout and 6 gives the document layout.
    if (viewType == 6) {
        return new DocumentViewHolder(inflater.inflate(R.layout.my_briefcase_document, parent, false));
    } if (viewType == -1 ||
            viewType == -2 ||
            viewType == -3 ||
            viewType == -4 ||
            viewType == -7 ||
            viewType == -8 ||
            viewType == -9 ||
            viewType == -6) {

        return new ItemViewHolder(inflater.inflate(R.layout.my_briefcase_item, parent, false));

    } else if (viewType == -10 ||
               viewType == -11) {

        return new TextCenterViewHolder(inflater.inflate(R.layout.my_briefcase_text_center, parent, false));

    } else if (viewType == -5) {
        return new ListViewHolder(inflater.inflate(R.layout.my_briefcase_badges, parent, false));
    } else {
        // Any unlisted type lands here. onBindViewHolder's final else casts to
        // TextContentViewHolder, so both methods must list the same types or the cast fails.
        return new TextContentViewHolder(inflater.inflate(R.layout.my_briefcase_text, parent, false));
    }

}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    // The field is stored on the holder so the tap listeners can read its type and key later.
    ProfileField item = items.getItem(position,profileModel);
    ((FieldViewHolder) holder).item = item;

    if (item.getType() == 6) {
        final DocumentViewHolder documentViewHolder = ((DocumentViewHolder) holder);
        documentViewHolder.document = item;
        documentViewHolder.title.setText(item.getTitle());
        // Resets the overlay in case this holder was reused while a download for another row was
        // showing it.
        documentViewHolder.progressContainer.setVisibility(View.GONE);
        documentViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.documents, themer.getAccentColor()));
    } else if (item.getType() == -1) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.qr, themer.getAccentColor()));
    } else if (item.getType() == -2) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.agenda, themer.getAccentColor()));
    } else if (item.getType() == -3) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.chat_black, themer.getAccentColor()));
    } else if (item.getType() == -4) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.activity_log, themer.getAccentColor()));
    } else if (item.getType() == -6) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.profile, themer.getAccentColor()));
    } else if (item.getType() == -7) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.translate, themer.getAccentColor()));
    } else if (item.getType() == -8) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.tos, themer.getAccentColor()));
    } else if (item.getType() == -9) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.image.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.privacy_policy, themer.getAccentColor()));
    } else if (item.getType() == -11 || item.getType() == -10) {
        TextCenterViewHolder textCenterViewHolder = (TextCenterViewHolder) holder;
        textCenterViewHolder.title.setText(item.getTitle());
    } else if (item.getType() == -5) {
        ListViewHolder listViewHolder = (ListViewHolder) holder;
        listViewHolder.title.setText(item.getTitle());
        // A new layout manager and BadgeAdapter are built on every bind, so rebinding the row
        // reloads its badges from profileModel.
        LinearLayoutManager llm = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        BadgeAdapter badgeAdapter = new BadgeAdapter(context,profileModel.getBadges(),level);
        listViewHolder.list.setLayoutManager(llm);
        listViewHolder.list.setAdapter(badgeAdapter);
    } else {
        TextContentViewHolder textContentViewHolder = (TextContentViewHolder) holder;
        textContentViewHolder.title.setText(item.getTitle());
        // The content is the user's additional field under this field's key.
        String content = profileModel.getAdditionalField(item.getKey());
        textContentViewHolder.content.setText(content);
    }
}

    /**
     * Horizontal list of the user's badges. It reads profileModel and profileFragment from the
     * outer adapter.
     */
    public class BadgeAdapter extends RecyclerView.Adapter  {

        private final LayoutInflater inflater;
        private Context context;
        private final BadgeList badges;
        private Level level;
        private final ViewStyler themer;

        public BadgeAdapter(Context context, BadgeList badges, Level level) {
            this.context = context;
            this.badges = badges;
            this.level = level;
            inflater = LayoutInflater.from(context);
            // Builds its own ViewStyler from context and level rather than using the outer
            // adapter's themer.
            themer = new ViewStyler(context, level);
        }


        @Override
        public int getItemCount() {
            return badges.size();
        }

        /*
            VIEW HODLERS
         */


        public class BadgeViewHolder extends BaseViewHolder {
            private final View itemView;
            public final ImageView image;
            private final RelativeLayout card;
            public Badge badge;
            public BadgeViewHolder(View v) {
                super(v);
                itemView = v;
                image = (ImageView) itemView.findViewById(R.id.image);
                card = (RelativeLayout) itemView.findViewById(R.id.profile_card);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image is disabled to block repeat taps while the selection is
                        // pending. It is enabled again when the call answers, so a failed save
                        // or a late answer leaves the badge usable.
                        image.setEnabled(false);
                        AttendeeStore attendeeStore = new AttendeeStore(context, level);
                        // Selection is made for the outer profileModel, using the tapped badge's
                        // id, which onBindViewHolder set on this holder.
                        attendeeStore.selectBadge(profileModel, badge.getId(), new ResultCallback<User>() {
                            @Override
                            public void onResult(boolean success, User result) {
                                image.setEnabled(true);
                                // A PostEvent is posted only when the save succeeded and the
                                // fragment is active. ProfileFeedFragment acts on PostEvent only
                                // for type "Post", so it ignores this "Profile" event.
                                if (profileFragment.isActive()) {
                                    if (success)
                                        EventBus.getDefault().post(new PostEvent("", "Profile"));
                                }
                            }
                        });
                    }
                });

                applyTheme();
            }

            public void applyTheme() {
                themer.styleContainer(card);
            }
        }

        /*
            ADAPTER
         */

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BadgeViewHolder(inflater.inflate(R.layout.user_badge_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BadgeViewHolder badgeHolder = ((BadgeViewHolder) holder);
            Badge badge = badges.get(position);
            // The badge is stored on the holder so a tap selects the badge currently shown.
            badgeHolder.badge = badge;
            // Picasso loads the image asynchronously into the ImageView.
            Picasso.get().load(badge.getImageUrl()).into(badgeHolder.image);
        }



    }



/*
        Category Headers
     */

    public class TextHeaderViewHolder extends BaseViewHolder {

        public final TextView title;
        public TextHeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);

            applyTheme();
        }

        public void applyTheme() {
            themer.styleHeader(this.itemView, Arrays.asList(title), new ArrayList());
        }


    }

    /**
     * The header id is the section index, so neighbouring positions with the same index share one
     * sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return items.indexOfSection(position,profileModel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((TextHeaderViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        ProfileField item = items.getItem(position,profileModel);
        // The field type doubles as the view type, which ties onCreateViewHolder's type checks to
        // the field types.
        return item.getType();
    }

    public TextHeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new TextHeaderViewHolder(inflater.inflate(R.layout.text_header_item, parent, false));
    }

    public void bindHeader(TextHeaderViewHolder holder, int pos) {
        // Finds the section through the same index that getHeaderId returns, so each header shows
        // the name of the section it groups.
        UserSegment section = items.get(items.indexOfSection(pos, profileModel));
        holder.title.setText(section.getName());
    }





}
