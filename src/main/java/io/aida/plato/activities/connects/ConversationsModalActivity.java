/*
 * Loads the signed-in user's private messages from the API and lists them in a RecyclerView, one
 * card per message with the other party's name and the message text. findViews sets up the list
 * and hides the modal's action button. loadContent reads the current user from AttendeeStore,
 * requests that user's messages and, on success, wraps the parsed array in a PrivateMessageList
 * shown by a MessagesAdapter. Tapping a row opens UserModalActivity for that message's user,
 * passing the level and the user's JSON.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.model.PrivateMessageList;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

/**
 * The signed-in user's conversations: the private messages between the user and other attendees
 * (GET users/{id}/private_messages), each with the other person's name and the text. A tap opens
 * that person (UserModalActivity).
 */
public class ConversationsModalActivity extends ModalActivity {

    private RecyclerView list;

    @Override
    public void findViews() {
        list = (RecyclerView) findViewById(R.id.list);
        // A RecyclerView lays out no rows without a layout manager, so the vertical
        // LinearLayoutManager is set before any adapter arrives.
        list.setLayoutManager(new LinearLayoutManager(this));
        hideActionButton();
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(list);
    }

    @Override
    public void loadContent() {
        User user = new AttendeeStore(this, level).getCurrentUser();
        // With no signed-in user there is no id to build the URL from, so the list stays without
        // an adapter and shows nothing.
        if (user == null) {
            return;
        }
        // The path takes the user's id, so a user with id 42 gives "users/42/private_messages",
        // which level.getJsonUrl turns into the request URL.
        ApiRequests.request(this, user).load(level.getJsonUrl("users/" + user.getId() + "/private_messages"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The response can arrive after the modal has started closing. In that
                        // case no adapter is set.
                        if (!isFinishing()) {
                            list.setAdapter(new MessagesAdapter(ConversationsModalActivity.this, new PrivateMessageList(JsonUtils.parseArray(data))));
                        }
                    }

                    // An error sets no adapter, so the list stays empty.
                    @Override
                    protected void onError(int code, String description) {
                    }
                });
    }

    @Override
    protected String getTitleText() {
        return translator.translate("profile.labels.conversations");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.conversations;
    }

    /**
     * findViews hides the action button, so this only matters if the button is triggered anyway,
     * and then it just closes the modal.
     */
    @Override
    protected void onActionClicked() {
        close();
    }

    /**
     * Binds one PrivateMessage per row. Rows reuse the contact item layout, whose details field
     * carries the message text instead of a company.
     */
    private class MessagesAdapter extends RecyclerView.Adapter<MessageHolder> {
        private final LayoutInflater inflater;
        private final PrivateMessageList messages;

        MessagesAdapter(Context context, PrivateMessageList messages) {
            this.inflater = LayoutInflater.from(context);
            this.messages = messages;
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(inflater.inflate(R.layout.my_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            final PrivateMessage message = messages.get(position);
            holder.name.setText(message.getUser().getFullName());
            holder.text.setText(message.getText());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ConversationsModalActivity.this, UserModalActivity.class);
                    // The user goes as its JSON string, which UserModalActivity turns back into a
                    // User with JsonUtils.parse.
                    new IntentBuilder(intent).put("level", level).put("user", message.getUser().toString()).build();
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView text;

        MessageHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            text = (TextView) view.findViewById(R.id.details);
            // Styling runs once per inflated row rather than on every bind, because it does not
            // depend on the message. No accent views are passed.
            theme.styleCard(view, Arrays.asList(name, text), Arrays.<View>asList());
        }
    }
}
