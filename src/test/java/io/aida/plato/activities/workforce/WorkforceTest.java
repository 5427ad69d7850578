package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * The homes of the workforce users of stubs/data: the worker Wes (+15550120: jobs J1, J2 assigned, J3 done; his group
 * sees the report "Jobs by state") with a tab for each job state, and the customer Cara (+15550130: the same three
 * jobs; her group sees "My requests" and "Status summary") with her jobs' tab.
 */
public abstract class WorkforceTest extends ServerTest {

    private TopTabsNavigationActivity home;

    /** The worker's home, on the tab of a job state (0 assigned, 1 done): its job list, once filled. */
    protected RecyclerView openWorkerTab(int page) {
        serverConfig("{'features':[{'id':'FS_JOBS_ASSIGNED','key':'WorkerJobs','title':'Assigned jobs','job_state':{'id':'assigned','name':'Assigned'}},"
                + "{'id':'FS_JOBS_DONE','key':'WorkerJobs','title':'Completed jobs','job_state':{'id':'done','name':'Done'}}]}");
        assertTrue(signIn("+15550120", "1234"));
        downloadConfig();
        home = open(TopTabsNavigationActivity.class);
        return openPage(page);
    }

    /** Another tab of the home that is open. */
    protected RecyclerView openPage(int page) {
        ViewPager pager = home.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(page);
        pages.getFragment(page).onHostResume();
        idle();
        RecyclerView list = pages.getFragment(page).getView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    /** The customer's home with the "My jobs" tab: the tab's view, once its jobs and reports button show. */
    protected View openCustomerJobs() {
        serverConfig("{'features':[{'id':'FS_MY_JOBS','key':'CustomerJobs','title':'My jobs','settings':{'job_request_enabled':true}}]}");
        assertTrue(signIn("+15550130", "1234"));
        downloadConfig();
        home = open(TopTabsNavigationActivity.class);
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter();
        pages.getFragment(0).onHostResume();
        idle();
        View page = pages.getFragment(0).getView();
        RecyclerView list = page.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && page.findViewById(R.id.show_reports_btn).getVisibility() == View.VISIBLE);
        layout(list);
        return page;
    }
}
