/*
 * Lists a worker's jobs for one feature and job state, and shows a reports button when the current
 * user has reports. onCreate builds the jobs repository from the feature id, the level and the
 * state in the 'job_state' argument, and it loads the stored config and the sync settings.
 * loadContent refreshes that config and then calls loadJobs. For each online result, loadJobs
 * shows or hides the empty state, and on the first or a changed list it calls refreshJobs.
 * refreshJobs sets the reports button and builds the list, after one more load when the feature is
 * synced.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.JobList;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobStateFilter;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.JobsRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.views.RecyclerViews;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkerJobsFragment extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.no_data_container)
    View noDataContainer;
    @BindView(R.id.no_data_image)
    ImageView noDataImage;
    @BindView(R.id.no_data_message)
    TextView noDataMessage;
    @BindView(R.id.show_reports_btn)
    Button showReports;
    @BindView(R.id.loading_container)
    View loadingContainer;

    /**
     * Starts empty so the equals check in loadJobs has a list to compare against.
     */
    private JobList jobs = new JobList();
    private JobsRepository dataSource;
    private JobsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * First the stored copy from getData, then whatever a successful refresh returns; it feeds
     * both the reports button and the adapter.
     */
    private CustomerJobsData customerJobsData;
    private String featureId;
    private SyncState syncState;
    private ConfigLoader configLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        featureId = bundle.getString("feature_id");
        // job_state is a JSON string; only the state parsed from it reaches the repository.
        JobStateFilter jobStateFilter = new JobStateFilter(JsonUtils.parse(bundle.getString("job_state")));
        dataSource = new JobsRepository(getActivity(), featureId, level, jobStateFilter.getState());
        layoutManager = new LinearLayoutManager(getActivity());
        configLoader = new ConfigLoader(getActivity(), featureId, level, true);
        // Set from the stored copy right away, so the reports click and refreshJobs have data even
        // if the refresh in loadContent fails.
        customerJobsData = configLoader.getData();
        syncState = new SyncState(new AppConfigLoader(getActivity(), level).load().getFeature(featureId).getSettings());
    }

    @Override
    public void loadContent() {
        // The kept config (its reports, and the transitions the job screen offers) is fetched anew
        // first; without it the jobs load all the same.
        configLoader.refresh(new ResultCallback<CustomerJobsData>() {
            @Override
            public void onResult(boolean success, CustomerJobsData data) {
                if (success) {
                    customerJobsData = data;
                }
                loadJobs(null);
            }
        });
    }

    @Override
    public void findViews() {
        // Fills the @BindView fields; until this runs they are null.
        ButterKnife.bind(this, getView());
    }

    @Override
    protected void onContentLoaded() {
        loadingContainer.setVisibility(View.GONE);
        // Runs after every setupList, so the loading view is hidden once a list is on screen.
        noDataMessage.setText(this.translator.translate("global.labels.no_jobs"));
        RecyclerViews.configure(this.list);
    }

    @Override
    public void bindListeners() {
        showReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new AttendeeStore(getActivity(), level).getCurrentUser();
                // Takes the first report for the user. refreshJobs makes the button visible only
                // when hasReportsFor(user) is true, so this relies on that list not being empty.
                JobReport currentReport = customerJobsData.getReports().forUser(user).get(0);
                Intent intent = new Intent(getActivity(), JobReportModalActivity.class);
                new IntentBuilder(intent).put("level", level)
                        .put("feature_id", featureId)
                        .put("job_report", currentReport.toString())
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    public void loadJobs(final ComponentEvent event) {
        dataSource.load(new ResultCallback<JobList>() {
            @Override
            public void onResult(boolean isOnline, JobList jobs) {
                // The event is completed first, even when offline or detached, so any caller
                // waiting on it is released.
                if (event != null) {
                    event.onComplete();
                }
                // Offline results change nothing, and isActive keeps a detached fragment's views
                // untouched. Example: a first online result with no jobs shows the empty state
                // and, since adapter is null, still builds the list; a later equal result only
                // sets the empty state again.
                if (isOnline && isActive()) {
                    if (jobs.isEmpty()) {
                        noDataContainer.setVisibility(View.VISIBLE);
                    } else {
                        noDataContainer.setVisibility(View.GONE);
                    }
                    // The empty-state view always tracks the latest online result. The list is
                    // built on the first result and rebuilt only when the new JobList is not equal
                    // to the held one.
                    if (adapter == null || !WorkerJobsFragment.this.jobs.equals(jobs)) {
                        // Qualified because the parameter shadows the field; the field must hold
                        // the new list before refreshJobs, because setupList reads it.
                        WorkerJobsFragment.this.jobs = jobs;
                        refreshJobs();
                    }
                }
            }
        });
    }

    private void refreshJobs() {
        // The first callback shows the button only if the user has reports; the second hides it.
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
            @Override
            public void onLoaded() {
                User user = new AttendeeStore(getActivity(), level).getCurrentUser();
                if (customerJobsData.getReports().hasReportsFor(user)) {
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
        // When synced, the list just received is replaced by one more load, whatever isOnline
        // says, and only then is the list built; otherwise the held jobs are shown as they are.
        if (syncState.isSynced()) {
            dataSource.load(new FragmentCallback<JobList>(this) {
                @Override
                protected void onResult(boolean isOnline, JobList data) {
                    jobs = data;
                    setupList();
                    onContentLoaded();
                }
            });
        } else {
            setupList();
            onContentLoaded();
        }
    }

    private void setupList() {
        // Each call makes a new scroll helper and adapter, tied to the same repository and the
        // single layout manager the fragment keeps.
        InfiniteScrollHelper infiniteScrollHelper = new InfiniteScrollHelper<>(dataSource, getView(), this.layoutManager, true);
        adapter = new JobsAdapter(getActivity(), jobs, level, featureId, customerJobsData, infiniteScrollHelper, getView());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(wrapAdapter(adapter));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jobs;
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
        theme.styleButtons(Arrays.asList(showReports));
        theme.styleViews(getView(), Arrays.asList(noDataMessage), new ArrayList<View>());
        // The no-data image is tinted with the theme's accent colour instead of being shown as
        // drawn.
        noDataImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.workforce_nodata, theme.getAccentColor()));
        showReports.setText(translator.translate("job.labels.view_reports"));
    }

    /**
     * Rebuilds from the held jobs and config without calling loadJobs, so nothing is fetched
     * unless the feature is synced.
     */
    protected void onReload() {
        this.refreshJobs();
    }
}
