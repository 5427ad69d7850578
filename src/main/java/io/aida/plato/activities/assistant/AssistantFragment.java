/*
 * Lets the user query an api.ai agent by voice or by typed text, and shows the agent's action and
 * parameters in a result text view. findViews binds the views with ButterKnife. bindListeners
 * wires the mic button to a RECORD_AUDIO permission check through Dexter, which starts a
 * five-second voice session, and the post button to a background text request. Both paths show a
 * processing message first and then replace it with the response, or with an error in the text
 * view or as a toast. The fragment is registered on the default EventBus for the view's lifetime,
 * but its event handlers and refresh(ComponentEvent) have empty bodies.
 */
package io.aida.plato.activities.assistant;

import ai.api.AIDataService;
import ai.api.AIServiceException;
import ai.api.DefaultAIListener;
import ai.api.android.AIConfiguration;
import ai.api.android.AIService;
import ai.api.model.AIError;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.Result;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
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

public class AssistantFragment extends BaseFragment {

    private static final String logTag = "AssistantFragment";

    private String featureId;
    /**
     * Tinted from the accent color in applyTheme and set on the speak and post buttons.
     */
    private Bitmap micIcon, playIcon;


    /**
     * Filled by ButterKnife.bind in findViews; the fields are package-private so the generated
     * binding class can assign them.
     */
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
    protected int getLayoutResId() {
        return R.layout.assistant;
    }

    @Override
    public void refresh() {
        // Passes null, so refresh(ComponentEvent) must accept a null event.
        refresh(null);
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
    public void findViews() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void bindListeners() {
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while Dexter already has a permission request in progress.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        View.OnClickListener noOpClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        };

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            startVoiceRecognition();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes straight on to the system dialog without showing any rationale.
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {}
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

    protected void loadContent() {
        // There is nothing to fetch, so loading is reported as done immediately.
        onContentLoaded();
    }

    private void startVoiceRecognition() {
        // English with the system recognition engine; sendText builds its configuration the same
        // way.
        final AIConfiguration config = new AIConfiguration("YOUR_API_AI_CLIENT_ACCESS_TOKEN",
                AIConfiguration.SupportedLanguages.English, AIConfiguration.RecognitionEngine.System);
        final AIService aiService = AIService.getService(getActivity(), config);

        aiService.setListener(new DefaultAIListener() {
            @Override
            public void onResult(AIResponse response) {
                // Puts the recognised text into the edit field, so a later tap on post sends it as
                // a text query.
                commentEdit.setText(response.getResult().getResolvedQuery());

                Log.i(logTag, "Action: " + response.getResult().getAction());
                showResponse(response);
            }

            @Override
            public void onError(AIError error) {
                Log.i(logTag, "Error: " + error.getMessage());
                showError(error);
            }

            @Override
            public void onListeningCanceled() {

            }

        });
        aiService.startListening();
        // Called after startListening, so the processing message shows while recording lasts.
        showProcessing();
        // Stops listening after five seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                aiService.stopListening();
            }
        }, 5000);
    }


    // Sends the text of the edit field; input is not used.
    private void sendText(String input) {

        final AIConfiguration config = new AIConfiguration("YOUR_API_AI_CLIENT_ACCESS_TOKEN",
                AIConfiguration.SupportedLanguages.English, AIConfiguration.RecognitionEngine.System);

        final AIDataService service = new AIDataService(config);
        final AIRequest request = new AIRequest();
        request.setQuery(commentEdit.getText().toString());
        showProcessing();
        // The request runs on a background thread, and onPostExecute runs on the main thread,
        // where the views and toasts can be touched.
        new AsyncTask<AIRequest, Void, AIResponse>() {
            @Override
            protected AIResponse doInBackground(AIRequest... params) {
                // params[0] is the request given to execute() below.
                final AIRequest request = params[0];
                try {
                    // A thrown AIServiceException becomes a null result, which the result handler shows as the
                    // shorter error toast.
                    return service.request(request);
                } catch (AIServiceException exception) {
                    return null;
                }
            }
            @Override
            protected void onPostExecute(AIResponse response) {
                if (response != null) {
                    // The response's error flag and a null response lead to different toasts.
                    if( response.isError() ){
                        ToastUtils.show(getActivity(), "Error!!!!.........");
                    }
                    else{
                        showResponse(response);
                    }
                } else {
                    ToastUtils.show(getActivity(), "Error!!!!");
                }
            }
        }.execute(request);
    }

    private void showProcessing() {
        this.result.setText("Processing...");
    }

    private void showError(AIError error) {
        result.setText("Error \n" + error.getMessage());
    }

    private void showResponse(AIResponse response) {
        Result resultData = response.getResult();
        StringBuilder result = new StringBuilder();
        result.append("Action -- " + resultData.getAction() + "\n");

        // getParameters() is used as a raw HashMap, hence the unchecked cast; each entry adds one
        // line. Example: action "book" with parameter room=A gives "Action -- book" and then
        // "Param: room -- A".
        HashMap params = resultData.getParameters();
        for (final String key : (Set<String>) params.keySet()) {
            result.append("Param: " + key + " -- " + params.get(key) + "\n");
        }
        // The local builder shadows the result field, so the field is reached through this.
        this.result.setText(result.toString());
    }

    @Override
    public void applyTheme() {
        this.theme.styleBackground(getView());
        micIcon = ImageUtils.getTintedBitmap(getActivity(),
                R.drawable.mic, theme.getAccentColor());
        playIcon = ImageUtils.getTintedBitmap(getActivity(),
                R.drawable.play_filled, theme.getAccentColor());
        // Styles the input container as a card with no text views of its own.
        theme.styleCard(editContainer, Arrays.<TextView>asList(), Arrays.<View>asList());

        theme.applyInputStyle(Arrays.<TextView>asList(commentEdit));

        speak.setImageBitmap(micIcon);
        post.setImageBitmap(playIcon);

        // Only the bar color is set here; visibility is left to the layout.
        progress.setBarColor(theme.getAccentColor());
    }

    public void onEvent(PostEvent event) {

    }

    public void onEvent(PostUpdateEvent event) {

    }

    @Override
    public void refresh(ComponentEvent event) {

    }
}
