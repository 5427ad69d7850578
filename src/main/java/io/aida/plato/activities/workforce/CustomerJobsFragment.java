/*
 * Shows the customer's jobs for one feature, with buttons to view reports and to request a new
 * job. onCreate reads the first configuration data from a ConfigLoader. After an access check,
 * loadContent calls loadJobs, which starts a configuration refresh and, once access is confirmed
 * again, a job fetch. Each result that differs from the held value replaces it, and updateUi then
 * rebuilds the list, switches the empty-state view and decides through further access checks
 * whether the report and new-job buttons appear. Taps on those buttons open modal activities that
 * carry the level and feature id.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.workforce.reports.CustomerReportSelectionModalActivity;
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.views.RecyclerViews;
import io.aida.plato.model.JobList;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobReportList;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.model.FeatureSettings;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.User;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.repository.CustomerJobsLoader;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

public class CustomerJobsFragment extends BaseFragment{

    private String featureId;
    private ConfigLoader configLoader;
    private CustomerJobsLoader jobsLoader;
    private LinearLayoutManager layoutManager;
    private JobListAdapter adapter;

    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.loading_container) View loadingContainer;
    @BindView(R.id.data_fetch_indicator) MaterialProgressBar dataFetchIndicator;
    @BindView(R.id.jobs_loading_container) View jobsLoadingContainer;
    @BindView(R.id.request_new_job) Button requestNewJob;
    @BindView(R.id.no_data_container) View noDataContainer;
    @BindView(R.id.no_data_image) ImageView noDataImage;
    @BindView(R.id.no_data_message) TextView noDataMessage;
    @BindView(R.id.show_reports_btn) Button showReports;

    /**
     * Holds a value from construction, before onCreate replaces it with the loader's data and
     * later refreshes replace it again.
     */
    private CustomerJobsData customerJobsData = new CustomerJobsData(new JSONObject());
    /**
     * Starts empty, so an updateUi run before any fetch shows the no-data view.
     */
    private JobList jobList = new JobList();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.featureId = getArguments().getString("feature_id");
        this.jobsLoader = new CustomerJobsLoader(getActivity(), featureId, level);
        this.configLoader = new ConfigLoader(getActivity(), featureId, level, false);
        this.customerJobsData = configLoader.getData();
        // Created once and reused by every updateUi call, which sets it on the list and hands it
        // to each new InfiniteScrollHelper.
        this.layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_jobs;
    }

    public void loadJobs() {
        // The overlay shown here is hidden only by the configuration refresh callback; the job
        // fetch callback never touches it.
        jobsLoadingContainer.setVisibility(View.VISIBLE);
        configLoader.refresh(new ResultCallback<CustomerJobsData>() {
            @Override
            public void onResult(boolean successful, CustomerJobsData data) {
                // Hidden before the success check, so a failed refresh also clears the overlay.
                jobsLoadingContainer.setVisibility(View.GONE);
                // isActive() guards every view update after an async result, so a detached fragment
                // is not touched.
                if (successful && isActive()){
                    // Only changed configuration triggers a redraw, so a refresh that returns
                    // equal data skips rebuilding the adapter.
                    if (!customerJobsData.equals(data)){
                        customerJobsData = data;
                        updateUi();
                    }
                }
            }
        });
        AccessChecker.checkAccess(getActivity(), this.level, new LoadCallback() {
            @Override
            public void onLoaded() {
                jobsLoader.fetchJobs("", "", new ResultCallback<JobList>() {
                    @Override
                    public void onResult(boolean successful, JobList data) {
                        if (successful && isActive()) {
                            // A changed list replaces jobList, and a failed fetch keeps the
                            // previous list.
                            if (!jobList.equals(data)) {
                                jobList = data;
                            }
                        }
                        // Unlike the configuration path, this redraws and calls onContentLoaded
                        // whenever the fragment is active, even after a failure or an unchanged
                        // list.
                        if (isActive()) {
                            updateUi();
                            onContentLoaded();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void loadContent() {
        // When the check passes, loadJobs runs and later calls onContentLoaded from its fetch
        // callback. The second callback calls onContentLoaded directly, with no fetch, so the call
        // is reached on both paths.
        AccessChecker.checkAccess(getActivity(), this.level, new LoadCallback() {
            @Override
            public void onLoaded() {
                loadJobs();
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded() {
                onContentLoaded();
            }
        });
    }

    @Override
    public void findViews() {
        // Binding must come first, because bindListeners, applyTheme and updateUi all read the
        // fields it sets.
        ButterKnife.bind(this, getView());
        RecyclerViews.configure(list);
    }

    @Override
    public void bindListeners() {
        showReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new AttendeeStore(getActivity(), level).getCurrentUser();
                JobReportList availableReports = customerJobsData.getReports().forUser(user);
                // Exactly one report opens that report directly and passes its string form as
                // job_report. Zero or several reports both lead to the selection screen. For
                // example, a user with reports A and B gets the picker, while a user with only A
                // goes straight to A.
                if (availableReports.size() == 1){
                    JobReport report = availableReports.get(0);
                    Intent intent = new Intent(getActivity(), JobReportModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("feature_id", featureId)
                            .put("job_report", report.toString())
                            .build();
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CustomerReportSelectionModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("feature_id", featureId)
                            .build();
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @OnClick(R.id.request_new_job)
    void launchNewJob() {
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
            @Override
            public void onLoaded() {
                Intent intent = new Intent(getActivity(), NewJobModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("feature_id", featureId)
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleViews(getView(), Arrays.<TextView>asList(this.noDataMessage), new ArrayList<TextView>());
        theme.styleButtons(Arrays.<Button>asList(this.requestNewJob, this.showReports));
        theme.styleBackground(this.jobsLoadingContainer);
        // The spinner is tinted with the theme's progress colour at 0.5 alpha, so it shows at half
        // strength.
        this.dataFetchIndicator.setIndeterminateTintList(
                ColorStateList.valueOf(
                        ImageUtils.withAlpha(theme.getProgressColor(), 0.5f)
                )
        );
        this.noDataImage.setImageBitmap(
                ImageUtils.getTintedBitmap(getActivity(), R.drawable.workforce_nodata, theme.getIconColor())
        );
        this.noDataMessage.setText(translator.translate("global.labels.no_jobs"));
        this.showReports.setText(translator.translate("job.labels.view_reports"));
    }

    /**
     * Rebuilds the adapter and scroll helper on every call, so each result redraws the list from
     * the current jobList and customerJobsData.
     */
    private void updateUi(){
        // The reports button shows only when access passes and the current user has reports; the
        // second callback hides it unconditionally.
        AccessChecker.checkAccess(getActivity(), this.level, new LoadCallback() {
            @Override
            public void onLoaded() {
                User user = new AttendeeStore(getActivity(), level).getCurrentUser();
                if (customerJobsData.getReports().hasReportsFor(user)){
                    showReports.setVisibility(View.VISIBLE);
                } else {
                    showReports.setVisibility(View.GONE);
                }
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded() {
                showReports.setVisibility(View.GONE);
            }
        });
        // A new helper is built on every call, tied to jobsLoader and the shared layoutManager,
        // and passed into the new adapter.
        InfiniteScrollHelper infiniteScrollHelper = new InfiniteScrollHelper<>(jobsLoader, getView(), layoutManager, false);
        adapter = new JobListAdapter(getActivity(), jobList, level, featureId, customerJobsData, infiniteScrollHelper, getView());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(wrapAdapter(adapter));
        // The empty state depends on jobList alone: an empty list hides the RecyclerView and shows
        // the no-data image and message, even when the configuration loaded.
        if (jobList.isEmpty()) {
            noDataContainer.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            noDataContainer.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        AccessChecker.checkAccess(getActivity(), this.level, new LoadCallback() {
            @Override
            public void onLoaded() {
                JobRequestConfig jobRequestConfig = customerJobsData.getRequestConfigs().getCurrent();
                FeatureSettings jobRequestSettings = new AppConfigLoader(getActivity(), level).load().getFeature(featureId).getSettings();
                SyncState jobRequestSyncState = new SyncState(jobRequestSettings);
                Boolean settingIsEnabled = jobRequestSyncState.isJobRequestEnabled();
                // Both conditions must hold. For example, a current request config with the
                // feature setting off hides the button, and so does an enabled setting with no
                // current config.
                if (jobRequestConfig != null && settingIsEnabled) {
                    requestNewJob.setVisibility(View.VISIBLE);
                    // The button label comes from the current request config, not from the
                    // translator.
                    requestNewJob.setText(jobRequestConfig.getButtonLabel());
                } else {
                    requestNewJob.setVisibility(View.GONE);
                }
            }
        });
    }

}
