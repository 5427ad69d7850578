package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.CompanyList;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import java.util.List;

/**
 * The level's marketplace companies and the messages between users and companies, read from the
 * platform (see ENDPOINTS.md, "Marketplace"). Callbacks must not be null.
 */
public class CompanyRepository {
    private final Context context;
    private final Level level;

    public CompanyRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /**
     * Every company of the level.
     */
    public void loadCompanies(final ResultCallback<CompanyList> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        ApiRequests.request(context, user).load(level.getJsonUrl("companies"))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, new CompanyList(JsonUtils.parseArray(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * The messages the signed-in user sent to companies or, with toMyCompanies, the messages sent
     * to the companies the user belongs to. Fails without a signed-in user.
     */
    public void loadMessages(boolean toMyCompanies, final ResultCallback<List<CompanyMessage>> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        String url = level.getJsonUrl("users/" + user.getId() + "/company_messages") + (toMyCompanies ? "?to_my_companies=true" : "");
        ApiRequests.request(context, user).load(url)
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, CompanyMessage.listOf(JsonUtils.parseArray(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }
}
