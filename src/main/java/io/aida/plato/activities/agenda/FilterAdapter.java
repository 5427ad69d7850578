/*
 * Feeds a RecyclerView with a two-section filter list, tracks first and then locations, each
 * section under a sticky header supplied through StickyHeaderAdapter. Both sections start
 * collapsed to at most four rows, and the last row of a collapsed section shows a "more" button.
 * Clicking it sets that section's expanded flag and redraws the whole list. Tapping a row toggles
 * its track or location in the selection lists handed in by the caller, which are read back
 * through the getters and replaced by reset(). Positions below the current track count map to
 * tracks and the rest map to locations, so every index calculation depends on the two expanded
 * flags.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.AgendaData;
import io.aida.plato.model.Label;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts to FilterHolder; the cast holds
 * because createFilterHolder builds every row.
 */
public class FilterAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LabelList tracks;
    private final LocationList locations;
    private final LayoutInflater inflater;
    private final ViewStyler theme;
    private final Translator translator;
    /**
     * The constructor always replaces both initial lists with the caller's objects, so row toggles
     * change the caller's lists directly until reset() swaps in new ones.
     */
    private LabelList selectedTracks = new LabelList();
    private LocationList selectedLocations = new LocationList();
    /**
     * Both start false and only expandTracks()/expandLocations() change them, setting them to
     * true; nothing sets them back, so a section stays expanded for the life of the adapter.
     */
    private boolean tracksExpanded = false;
    private boolean locationsExpanded = false;


    public FilterAdapter(
            Context context,
            AgendaData agendaData,
            Level level,
            String agendaTitle,
            LabelList selectedTracks,
            LocationList selectedLocations
    ){
        this.context = context;
        this.locations = agendaData.getLocations();
        this.tracks = agendaData.getTracks();
        // Plain reference assignment, so the caller and this adapter share the same list objects.
        this.selectedTracks = selectedTracks;
        this.selectedLocations = selectedLocations;

        this.inflater = LayoutInflater.from(context);
        // The theme and the translator are both built from the same context and level.
        this.theme = new ViewStyler(context, level);
        this.translator = new Translator(context, level);
    }

    @Override
    public int getItemCount() {
        // Example: 7 tracks and 2 locations, both collapsed, give 4 + 2 = 6 rows; after
        // expandTracks() it becomes 7 + 2 = 9.
        return getTrackCount() + getLocationCount();
    }

    // Header id 1 groups the tracks, 2 groups the locations.
    @Override
    public long getHeaderId(int position) {
        // Uses the current visible track count, so the locations header begins right after the
        // last visible track, even while tracks are collapsed.
        if( position < getTrackCount() ){
            return 1;
        }
        else{
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is passed along, but createFilterHolder does
        // not read it.
        return createFilterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterHolder((FilterHolder) holder, position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderHolder((HeaderHolder) holder, position);
    }

    // Shows at most four tracks until the list is expanded.
    private int getTrackCount() {
        int size = tracks.size();
        int shown;
        // Example: 6 tracks collapsed give 4; 3 tracks give 3 whether or not the section is
        // expanded.
        if( !tracksExpanded && size > 4){
            shown = 4;
        }
        else{
            shown = size;
        }
        return shown;
    }

    // Shows at most four locations until the list is expanded.
    private int getLocationCount() {
        int size = locations.size();
        int shown;
        // Example: 9 locations collapsed give 4; after expandLocations() all 9 are counted.
        if( !locationsExpanded && size > 4){
            shown = 4;
        }
        else{
            shown = size;
        }
        return shown;
    }

    /**
     * One filter row. track and location record which item the row currently shows;
     * bindFilterHolder sets exactly one of them and nulls the other, which is how both click
     * handlers tell the sections apart.
     */
    public class FilterHolder extends BaseViewHolder {
        public final TextView title;
        private final View card;
        public ImageView selectedIcon;
        public View indicator;
        private final TextView more;
        public Label track;
        public Location location;
        private final View cardSeparator;

        public FilterHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.card = view.findViewById(R.id.card);
            this.selectedIcon = (ImageView) view.findViewById(R.id.selected);
            this.indicator = view.findViewById(R.id.indicator);
            this.more = (TextView) view.findViewById(R.id.more);
            this.cardSeparator = view.findViewById(R.id.card_separator);

            // Hidden at creation and again at each bind; only bindFilterHolder turns it on, for
            // the last row of a collapsed section.
            more.setVisibility(View.GONE);

            // The icon is updated in place rather than by rebinding, because only the selection
            // lists change on a tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with a null track is handled as a location row, so the holder must
                    // have been bound before it is clicked.
                    if( track != null ){
                        if ( selectedTracks.contains(track)) {
                            selectedTracks.remove(track);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        }
                        else {
                            selectedTracks.add(track);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        if ( selectedLocations.contains(location)) {
                            selectedLocations.remove(location);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedLocations.add(location);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // location is non-null only on location rows, so this check decides which section
            // expands.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( location != null ){
                        expandLocations();
                    }
                    else{
                        expandTracks();
                    }
                }
            });
        }

        public void bind() {
            // Runs on every bind, rebuilding the tinted check icon from the accent color each
            // time.
            theme.styleCard(card, Arrays.asList(title), new ArrayList<View>());
            Bitmap okIcon = ImageUtils.getTintedBitmap(context,
                    R.drawable.modal_ok, theme.getAccentColor());
            selectedIcon.setImageBitmap(okIcon);
            theme.styleCard(more, Arrays.asList(more), new ArrayList<View>());
            cardSeparator.setBackgroundColor(theme.getAccentColor());
        }
    }

    public FilterHolder createFilterHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; parent is still
        // passed so layout params come from it.
        return new FilterHolder(inflater.inflate(R.layout.session_filter_item, parent, false));
    }

    /**
     * Binds a position to either a track or a location. Every visible field is reset here because
     * holders are reused across both sections.
     */
    public void bindFilterHolder(FilterHolder holder, int position) {

        // Read once for the track branch; the location branch calls getTrackCount() again, which
        // returns the same value because no flag changes in between.
        int tracksCount = getTrackCount();


        holder.more.setVisibility(View.GONE);

        if( position < tracksCount ){
            holder.indicator.setVisibility(View.VISIBLE);
            // position < tracksCount, which is at most tracks.size(), so the index is in range.
            Label track = tracks.get(position);
            holder.title.setText(track.getTitle());
            holder.track = track;
            holder.location = null;

            // A non-blank color goes through Color.parseColor, which throws
            // IllegalArgumentException on an unrecognised format; a blank one falls back to the
            // theme's track color. The cast requires the indicator's background to be a
            // GradientDrawable.
            if( StringUtils.isNotBlank(track.getColor())){
                ((GradientDrawable) holder.indicator.getBackground())
                        .setColor(Color.parseColor(track.getColor()));
            }
            else{
                ((GradientDrawable) holder.indicator.getBackground())
                        .setColor(theme.getTrackColor());
            }
            if( selectedTracks.contains(track)){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
            else{
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // Example: 6 tracks collapsed gives a count of 4, so "more" appears at position 3. With 4
            // or fewer tracks the counts match and it never appears.
            if( !tracksExpanded && position == tracksCount-1 && tracksCount != tracks.size() ){
                holder.more.setVisibility(View.VISIBLE);
            }
        }
        else {

            holder.indicator.setVisibility(View.GONE);

            // Example: with 4 tracks shown, position 5 maps to locations.get(1).
            Location location = locations.get(position - getTrackCount());
            holder.title.setText(location.getName());
            holder.location = location;
            holder.track = null;

            if ( selectedLocations.contains(location)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            int locationsCount = getLocationCount();
            // Marks the last visible location. Example: 4 tracks and 4 of 9 locations shown puts
            // "more" at position 7.
            if( !locationsExpanded && position == tracksCount + locationsCount - 1 && locationsCount != locations.size() ){
                holder.more.setVisibility(View.VISIBLE);
            }
        }
        holder.bind();
    }

    public class HeaderHolder extends BaseViewHolder {
        public final TextView title;

        public HeaderHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
        }

        public void bind() {
            // Styles the whole header view, with the title as its only text view.
            theme.styleHeader(itemView, Arrays.asList(title), new ArrayList<View>());
        }
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(inflater.inflate(R.layout.text_header_item, parent, false));
    }

    public void bindHeaderHolder(HeaderHolder holder, int position) {
        // Uses the same boundary as getHeaderId(int), so the header text matches the section.
        if( position < getTrackCount() ){
            // The header text comes from the translator, so the key must exist in the translations
            // for the given level.
            holder.title.setText(translator.translate("agenda_filter.labels.tracks"));
        }
        else {
            holder.title.setText(translator.translate("agenda_filter.labels.locations"));
        }
        holder.bind();
    }

    public LabelList getSelectedTracks(){
        // Returns the live list, so later toggles still appear in it until reset() replaces the
        // field.
        return selectedTracks;
    }

    public LocationList getSelectedLocations(){
        return selectedLocations;
    }

    public void expandTracks() {
        this.tracksExpanded = true;
        // A full notifyDataSetChanged is needed because getItemCount grows; on redraw the "more"
        // button also disappears, since its condition requires the section to be collapsed.
        notifyDataSetChanged();
    }

    public void expandLocations(){
        this.locationsExpanded = true;
        notifyDataSetChanged();
    }

    /**
     * Swaps in new empty lists rather than clearing the old ones. The caller's lists and any
     * earlier getSelectedTracks()/getSelectedLocations() results keep their selections.
     */
    public void reset() {
        this.selectedLocations = new LocationList();
        this.selectedTracks = new LabelList();
        // Redraws so every row's check icon is rebound against the new empty lists.
        notifyDataSetChanged();
    }
}
