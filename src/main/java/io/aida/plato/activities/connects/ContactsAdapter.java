/*
 * Shows a UserList in a RecyclerView with one my_contact_item row per user: the full name on the
 * first line and the company in the details line. Positions map directly to indices in the list
 * passed to the constructor. Rows get no styling and no click handling here.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.model.User;
import io.aida.plato.model.UserList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * A list of users: name, and company.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.UserViewHolder> {

    private final UserList users;
    private final LayoutInflater inflater;

    public ContactsAdapter(Context context, UserList users, Level level) {
        // The adapter keeps the caller's UserList itself. Any change to that list shows only after
        // the caller notifies the adapter.
        this.users = users;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.my_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getFullName());
        holder.details.setText(user.getCompany());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up the two TextViews once per inflated row, so a bind does not search the view tree
     * again.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;

        UserViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            details = (TextView) view.findViewById(R.id.details);
        }
    }
}
