/*
 * Shows the signed-in user's messages to one company and sends new ones. findViews parses the
 * company from the "company" extra and builds the repository; loadContent and getTitleText read
 * both, so they rely on findViews having run first. loadContent fetches messages, keeps only those
 * whose company id matches, and puts each one in a fresh TextRowAdapter. onActionClicked sends the
 * trimmed field text and, once it is stored, clears the field and calls loadContent again so the
 * list is rebuilt with the new message.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's messages to one company (extras "level", "company" JSON) and a field to
 * send a new one with the action button.
 */
public class CompanyMessagesModalActivity extends ModalActivity {

    private View container;
    private RecyclerView list;
    private EditText messageField;
    private Company company;
    private CompanyRepository repository;

    @Override
    public void findViews() {
        company = new Company(JsonUtils.parse(extras.getString("company")));
        repository = new CompanyRepository(this, level);
        container = findViewById(R.id.container);
        list = (RecyclerView) findViewById(R.id.list);
        messageField = (EditText) findViewById(R.id.message);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(container);
        theme.applyInputStyle(Arrays.asList(messageField));
    }

    @Override
    public void loadContent() {
        // Each result replaces the whole adapter, so a reload after sending shows the full list
        // again rather than appending to the old one.
        repository.loadMessages(false, new ResultCallback<List<CompanyMessage>>() {
            @Override
            public void onResult(boolean success, List<CompanyMessage> messages) {
                // A failed load leaves the current list as it is, and a finishing activity is not
                // touched.
                if (!success || isFinishing()) {
                    return;
                }
                TextRowAdapter adapter = new TextRowAdapter(CompanyMessagesModalActivity.this, theme);
                for (CompanyMessage message : messages) {
                    // The fetch can return messages for any company; only those with this
                    // company's id are shown, and a company with a null id shows none. Example:
                    // messages for companies 7, 9 and 7 with this id 7 give two rows.
                    if (company.getId() != null && company.getId().equals(message.getCompany().getId())) {
                        // A null subtitle makes the row hide its second line, and the two-argument
                        // add gives it no tap action.
                        adapter.add(message.getMessage(), null);
                    }
                }
                list.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onActionClicked() {
        String text = messageField.getText().toString().trim();
        // Blank text is not sent; the action button is re-enabled here because no callback will
        // run to do it.
        if (StringUtils.isBlank(text)) {
            enableAction();
            return;
        }
        repository.sendMessage(company.getId(), text, new ResultCallback<CompanyMessage>() {
            @Override
            public void onResult(boolean success, CompanyMessage message) {
                // Re-enabled before either branch, so a failed send can be tried again.
                enableAction();
                if (success) {
                    ToastUtils.showSuccess(CompanyMessagesModalActivity.this, "Message sent");
                    messageField.setText("");
                    loadContent();
                } else {
                    ToastUtils.showError(CompanyMessagesModalActivity.this, "Sending message failed");
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.company_messages;
    }

    @Override
    protected String getTitleText() {
        return company.getName();
    }
}
