/*
 * Runs a camera QR scanner and turns each new code into a user lookup. bindListeners asks for the
 * camera permission through Dexter, and once it is granted the scanner decodes continuously. Each
 * code that differs from lastCode plays a beep, shows the loading overlay and calls findUser. If
 * the user is found and is not yet a contact, the add-contact modal opens; otherwise an error
 * toast appears. The scanner is paused in onPause and resumed in onResume, refresh and
 * loadContent.
 */
package io.aida.plato.activities.my_contacts;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.model.User;
import io.aida.plato.model.ContactTagList;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.ContactTagsRepository;
import io.aida.plato.repository.ContactsRepository;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ScanContactFragment extends BaseFragment {

    @BindView(R.id.barcode_scanner)
    DecoratedBarcodeView barcodeView;

    private BeepManager beepManager;
    /**
     * The code being looked up. Repeats of it are ignored until it is reset to "" 3000 ms after
     * the lookup returns. It starts as null, so the first scan always passes the check, since
     * equals(null) is false.
     */
    private String lastCode;

    @BindView(R.id.loading_container)
    View loadingContainer;

    @BindView(R.id.loading_text)
    TextView loadingText;

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;

    private ContactsRepository contactLookup;

    private String featureId;

    private ContactTagsRepository tagLoader;
    /**
     * Filled by the callback in refresh; null until the first load returns.
     */
    private ContactTagList tagList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.featureId = this.getArguments().getString("feature_id");
        // The callbacks below translate their messages with this translator, built from level.
        translator = new Translator(this.getActivity(), level);
        beepManager = new BeepManager(this.getActivity());
        contactLookup = new ContactsRepository(this.getActivity(), this.featureId, level);
        tagLoader = new ContactTagsRepository(this.getActivity(), this.featureId, level);
    }


    /**
     * Resumes the camera and reloads the tag list, storing the result whatever success is.
     */
    @Override
    public void refresh() {
        this.resumeScanner();

        this.tagLoader.loadTags(new ResultCallback<ContactTagList>() {
            @Override
            public void onResult(boolean success, ContactTagList tags) {
                tagList = tags;
            }
        });
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, this.getView());

    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeScanner();
    }

    @Override
    public void onPause() {
        // Pausing before super releases the camera while the fragment leaves the foreground.
        this.pauseScanner();
        super.onPause();
    }

    @Override
    public void bindListeners() {
        // When a Dexter request is already running, this call does nothing, so no decode callback
        // is set up here.
        if(!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(new PermissionListener() {
                      // Opens this app's system settings page, addressed by its package name.
                      View.OnClickListener settingsListener = new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getApplicationContext().getPackageName())));
                          }
                      };

                      @Override
                      public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                          barcodeView.decodeContinuous(new BarcodeCallback() {
                              @Override
                              public void barcodeResult(BarcodeResult result) {
                                  // Null text is ignored. For example, scanning the same code
                                  // twice within the lookup time plus 3 seconds starts only one
                                  // lookup.
                                  if (result.getText() != null && result.getText().equals(lastCode) == false) {
                                      lastCode = result.getText();
                                      beepManager.playBeepSoundAndVibrate();
                                      loadingContainer.setVisibility(View.VISIBLE);
                                      contactLookup.findUser(lastCode, new ResultCallback<User>() {
                                          @Override
                                          public void onResult(boolean success, User user) {
                                              // If the fragment is no longer active, nothing here
                                              // runs, including the lastCode reset, so that same
                                              // code stays blocked.
                                              if (isActive()) {
                                                  loadingContainer.setVisibility(View.GONE);
                                                  // allow the same code to be scanned again after a delay
                                                  new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          lastCode = "";
                                                      }
                                                  }, 3000);
                                                  if (success) {
                                                      // A non-null note means the scanned user is already
                                                      // a contact.
                                                      ProfileNote note = contactLookup.findContact(user.getId());
                                                      if (note == null) {
                                                          // Builds the new contact from the user's JSON with
                                                          // empty notes and category -1.
                                                          JSONObject jsonObject = new JsonBuilder().
                                                                  put("user", JsonUtils.parse(user.toString())).
                                                                  put("notes", "").
                                                                  put("category", -1).
                                                                  build();
                                                          ProfileNote contact = new ProfileNote(jsonObject);
                                                          // The contact travels as a string, along with level
                                                          // and feature_id.
                                                          Intent intent = new Intent(getActivity(), AddContactModalActivity.class);
                                                          new IntentBuilder(intent).
                                                                  put("level", level).
                                                                  put("contact", contact.toString()).
                                                                  put("feature_id", featureId).build();
                                                          getActivity().startActivity(intent);
                                                      } else {
                                                          ToastUtils.showError(getActivity(), translator.translate("my_contacts.message.already_exists"));
                                                      }
                                                  } else {
                                                      ToastUtils.showError(getActivity(), translator.translate("my_contacts.message.qr_error"));
                                                  }
                                              }
                                          }
                                      });
                                  }
                              }

                              @Override
                              public void possibleResultPoints(List<ResultPoint> resultPoints) {

                              }
                          });
                      }

                      @Override
                      public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                          // The snackbar appears only for a permanent denial and offers a link to
                          // settings; any other denial is silent.
                          if (permissionDeniedResponse.isPermanentlyDenied()) {
                              Snackbar.make(getView(), translator.translate("global.message.camera_permission"), Snackbar.LENGTH_LONG).
                                      setAction("Settings", settingsListener).show();
                          }
                      }

                      @Override
                      public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
                          // Continues straight to the system prompt without showing a rationale.
                          token.continuePermissionRequest();
                      }
                  }
            , Manifest.permission.CAMERA);
        }
    }

    @Override
    public void applyTheme(){
        // The progress wheel spins from the start; lookups show or hide it by toggling
        // loadingContainer.
        theme.styleCard(loadingContainer, Arrays.asList(loadingText), new ArrayList<ImageView>());
        progressWheel.setBarColor(theme.getProgressColor());
        progressWheel.spin();
    }



    private void pauseScanner(){
        // The view may not be bound yet when onResume or refresh runs, hence the null check.
        if(barcodeView != null) {
            barcodeView.pause();
        }
    }

    private void resumeScanner(){
        // Same null guard as pauseScanner.
        if(barcodeView != null) {
            barcodeView.resume();
        }
    }

    /**
     * Does exactly what resumeScanner does.
     */
    private void restartScanner(){
        this.resumeScanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    @Override
    protected void loadContent() {
        this.restartScanner();
        this.onContentLoaded();
    }




    @Override
    protected int getLayoutResId() {
        return R.layout.scan_contact;
    }

}
