package io.aida.plato.activities.assistant;

import ai.api.f_2;
import ai.api.g_2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.j;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.PostUpdateEvent;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Sends typed or spoken text to the API.AI service and shows the returned action and parameters.
 */
public class AssistantFragment extends BaseFragment {

    private String featureId;
    private Bitmap micIcon, playIcon;


    @BindView(R.id.speak)
    ImageView speak;
    @BindView(R.id.post)
    ImageView post;
    @BindView(R.id.comment_edit)
    EditText commentEdit;
    @BindView(R.id.edit_container)
    View editContainer;
    @BindView(R.id.posting_progress)
    ProgressWheel progress;
    @BindView(R.id.result)
    TextView result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        this.featureId = args.getString("feature_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.assistant;
    }

    @Override
    protected void loadData() {
        loadContent();
    }

    @Override
    protected void refresh() {
        // Passes null, so onComponentEvent must accept a null event.
        onComponentEvent((ComponentEvent)null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupListeners() {
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice input needs the RECORD_AUDIO permission, which is requested through
                // Dexter.
                if (!com.karumi.dexter.b_2.a()) {
                    com.karumi.dexter.b_2.a(new com.karumi.dexter.a.b.a_2() {
                        View.OnClickListener noOpClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        };

                        @Override
                        public void a(com.karumi.dexter.a.b_2 response) {
                            startVoiceRecognition();
                        }

                        @Override
                        public void a(com.karumi.dexter.a.c_2 permission, j token) {
                            token.a();
                        }

                        @Override
                        public void a(com.karumi.dexter.a.a_2 response) {}
                    }, "android.permission.RECORD_AUDIO");
                }
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText("hello");
            }
        });

    }

    private void loadContent() {
        onContentLoaded();
    }

    private void startVoiceRecognition() {
        final ai.api.a.a_2 config = new ai.api.a.a_2("YOUR_API_AI_CLIENT_ACCESS_TOKEN",
                ai.api.a_2.a_3.English, ai.api.a.a_2.a_3.System);
        final ai.api.a.c_2 aiService = ai.api.a.c_2.a(getActivity(), config);

        aiService.a(new g_2() {
            @Override
            public void a(ai.api.c.c_2 response) {
                commentEdit.setText(response.a().c());

                Log.i(logTag, "Action: " + response.a().a());
                showResponse(response);
            }

            @Override
            public void a(ai.api.c.a_2 error) {
                Log.i(logTag, "Error: " + error.a());
                showError(error);
            }

            @Override
            public void b() {

            }

        });
        aiService.a();
        showProcessing();
        // Stops listening after five seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                aiService.b();
            }
        }, 5000);
    }


    // Sends the text of the edit field; input is not used.
    private void sendText(String input) {

        final ai.api.a.a_2 config = new ai.api.a.a_2("YOUR_API_AI_CLIENT_ACCESS_TOKEN",
                ai.api.a_2.a_3.English, ai.api.a.a_2.a_3.System);

        final ai.api.b_2 service = new ai.api.b_2(config);
        final ai.api.c.b_2 request = new ai.api.c.b_2();
        // The text is read when the request is built, so later edits do not change what is sent.
        request.a(commentEdit.getText().toString());
        showProcessing();
        new io.a.a.a.a.c.a_2<ai.api.c.b_2, Void, ai.api.c.c_2>() {
            @Override
            protected ai.api.c.c_2 a(ai.api.c.b_2... params) {
                final ai.api.c.b_2 request = params[0];
                ai.api.c.c_2 response;
                try {
                    // A thrown f_2 becomes a null result, which the result handler shows as the
                    // shorter error toast.
                    response = service.a(request);
                    return response;
                } catch (f_2 exception) {
                    return null;
                }
            }
            @Override
            protected void a(ai.api.c.c_2 response) {
                if (response != null) {
                    // The response's c() flag and a null response lead to different toasts.
                    if( response.c() ){
                        ToastUtils.show(getActivity(), "Error!!!!.........");
                    }
                    else{
                        showResponse(response);
                    }
                } else {
                    ToastUtils.show(getActivity(), "Error!!!!");
                }
            }
        }.c(request);
    }

    private void showProcessing() {
        this.result.setText("Processing...");
    }

    private void showError(ai.api.c.a_2 error) {
        String message = error.a();
        result.setText("Error \n" + message);
    }

    private void showResponse(ai.api.c.c_2 response) {
        ai.api.c.h_2 resultData = response.a();
        // This local shadows the result field; the TextView is reached through this.result below.
        StringBuilder result = new StringBuilder();
        result.append("Action -- " + resultData.a() + "\n");

        // Keys are cast to String without a check, so a non-string key fails in the loop.
        HashMap params = resultData.b();
        for (final String key : (Set<String>) params.keySet()) {
            result.append("Param: " + key + " -- " + params.get(key) + "\n");
        }
        this.result.setText(result.toString());
    }

    @Override
    public void applyTheme() {
        this.styler.stylePage(getView());
        // The icons are rebuilt from the accent color each time the theme is applied.
        micIcon = ImageUtils.getTintedBitmap(getActivity(),
                R.drawable.mic, styler.getAccentColor());
        playIcon = ImageUtils.getTintedBitmap(getActivity(),
                R.drawable.play_filled, styler.getAccentColor());
        styler.styleInputContainer(editContainer);

        styler.styleInputs(Arrays.<TextView>asList(commentEdit));

        speak.setImageBitmap(micIcon);
        post.setImageBitmap(playIcon);

        progress.setBarColor(styler.getAccentColor());
    }

    /**
     * Post events are received but ignored.
     */
    public void onEvent(PostEvent event) {

    }

    public void onEvent(PostUpdateEvent event) {

    }

    @Override
    public void onComponentEvent(ComponentEvent event) {

    }
}
