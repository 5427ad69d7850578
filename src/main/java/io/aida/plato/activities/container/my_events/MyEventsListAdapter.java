/*
 * Shows search results. Each app is a card with icon, name, short description and a button that
 * reads OPEN when the app is already joined and JOIN otherwise. The joined set is read from the
 * organisation repository once, when the adapter is built. Pressing the button stores the app and
 * saves its config if it was not joined, closes the search through the shared SearchHelper, and
 * then opens the app's splash in either case.
 */
package io.aida.plato.activities.container.my_events;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.container.splash.PreSplashActivity;
import io.aida.plato.components.search.SearchHelper;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.OrganisationRepository;
import io.aida.plato.util.IntentBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class MyEventsListAdapter extends RecyclerView.Adapter {

    /**
     * The results to show; the fragment passes an empty list when search opens and a one-item list
     * after a matching query.
     */
    private final AppConfigList items;
    /**
     * A snapshot of the repository taken in the constructor; apps added later through the button
     * are not put into it.
     */
    private final AppConfigList joinedApps;
    private final LayoutInflater inflater;
    private final ViewStyler cardStyler;
    private final Translator translator;
    private Level level;
    private Context context;
    private String featureId;
    private SearchHelper searchHelper;
    private OrganisationRepository repository;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds since createListViewHolder only makes ListViewHolder.
        bindListViewHolder((ListViewHolder) viewHolder, position);
    }

    public MyEventsListAdapter(Context context, AppConfigList items, Level level, String featureId,
                               SearchHelper searchHelper) {
        this.items = items;
        this.level = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        this.searchHelper = searchHelper;
        cardStyler = new ViewStyler(context, level);
        translator = new Translator(context, level);
        // The repository is opened for the organisation of the given level, the same organisation
        // the fragment uses for its own list.
        repository = new OrganisationRepository(context, level.getOrganisationIdValue(), level);
        joinedApps = repository.getAll();
    }


    public ListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(
                inflater.inflate(R.layout.sub_organisation_card, parent, false));
    }

    public void bindListViewHolder(ListViewHolder viewHolder, int position) {
        final AppConfig item = items.get(position);
        //load the image into the image view
        Picasso.get().load(item.getIconUrl()).into(viewHolder.icon);

        //set the title and descriptions
        viewHolder.title.setText(item.getName());
        viewHolder.shortDesc.setText(item.getShortDescription());
        viewHolder.item = item;

        // Matching is by id, so an entry whose details changed still shows OPEN if it is joined.
        if (joinedApps.containsById(item)) {
            viewHolder.joinButton.setText("OPEN");
        } else {
            viewHolder.joinButton.setText("JOIN");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ListViewHolder extends BaseViewHolder {

        public final TextView title;
        public final TextView shortDesc;
        public final View titleCard;
        public AppConfig item;
        public Button joinButton;
        public final ImageView icon;
        private final View card;

        public ListViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            shortDesc = (TextView) itemView.findViewById(R.id.short_desc);
            titleCard = itemView.findViewById(R.id.title_card);
            joinButton = (Button) itemView.findViewById(R.id.join);
            card = itemView.findViewById(R.id.card);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            // item is the app last bound to this holder, read at click time.
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //add the app if not in the list
                    Level appLevel = item.getLevel();
                    // Checked against the constructor's snapshot; a known app is neither added nor
                    // saved again, yet both paths dismiss search and open the splash.
                    if (!joinedApps.containsById(item)) {
                        repository.add(item, false);
                        new AppConfigLoader(context, appLevel).save(item);
                    }

                    //dismiss the modal
                    searchHelper.dismiss();

                    Intent intent = new Intent(context, PreSplashActivity.class);
                    new IntentBuilder(intent)
                            .put("level", appLevel)
                            .build();
                    context.startActivity(intent);
                }
            });
            applyCardStyle();
        }

        public void applyCardStyle() {
            //apply style to card
            cardStyler.styleCard(card, Arrays.asList(title, shortDesc), new ArrayList<TextView>());
            ((GradientDrawable) joinButton.getBackground()).setColor(cardStyler.getButtonColor());
            joinButton.setTextColor(cardStyler.getButtonTextColor());
            // Only a starting label, since every bind overwrites it with OPEN or JOIN.
            joinButton.setText("JOIN");

        }

    }

}
