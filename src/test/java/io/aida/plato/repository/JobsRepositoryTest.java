/*
 * Runs the job repositories against the test server, signing in with phone numbers seeded there.
 * The worker test loads jobs per state, then reloads to see the kept list handed back. The
 * customer test loads the config with ConfigLoader, creates a job with JobRepository and lists
 * jobs with CustomerJobsLoader. It then signs in as the worker to compare that feature's config
 * with the customer's.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.aida.plato.ServerTest;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobList;
import io.aida.plato.model.JobLocation;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.junit.Test;

/**
 * The workforce data the job screens load: the worker's jobs by state, the customer's jobs and new
 * requests, and the feature config, which the worker's and the customer's features share.
 */
public class JobsRepositoryTest extends ServerTest {

    /**
     * Got collects the callback's result, and await blocks until it arrives.
     */
    private JobList load(JobsRepository repository) {
        Got<JobList> got = new Got<JobList>();
        repository.load(got);
        return got.await().data;
    }

    @Test
    public void aWorkerGetsOwnJobsOfOneStateAndKeepsThem() {
        assertTrue(signIn("+15550120", "1234"));
        // The last constructor argument is the job state to filter on, and the feature key picks
        // the config.
        JobList assigned = load(new JobsRepository(app, "FS_JOBS_ASSIGNED", level, "assigned"));
        assertEquals(2, assigned.size());
        assertEquals("Leaking kitchen tap", assigned.get(0).getDetails().getTitle());
        JobList done = load(new JobsRepository(app, "FS_JOBS_DONE", level, "done"));
        assertEquals(1, done.size());
        // The amount is read back as a Double, so it is compared as Double.valueOf(120).
        assertEquals(Double.valueOf(120), done.get(0).getAmount());
        // the kept copy comes first (offline) on the next load
        Got<JobList> again = new Got<JobList>();
        new JobsRepository(app, "FS_JOBS_DONE", level, "done").load(again);
        // This is read without await, so it shows what load delivered before returning: success
        // false, with the same list as the earlier load.
        assertFalse(again.success);
        assertEquals(done, again.data);
        // the customer is no worker of any job
        assertTrue(signIn("+15550130", "1234"));
        // An unknown state gives an empty list, not a failure.
        assertTrue(load(new JobsRepository(app, "FS_JOBS_ASSIGNED", level, "unknown")).isEmpty());
    }

    @Test
    public void aCustomersRequestIsStoredInTheFirstStateAndListedFirst() {
        assertTrue(signIn("+15550130", "1234"));
        Got<CustomerJobsData> config = new Got<CustomerJobsData>();
        // The final flag is false for the customer's feature and true for the worker's feature
        // below.
        ConfigLoader loader = new ConfigLoader(app, "FS_MY_JOBS", level, false);
        loader.refresh(config);
        assertTrue(config.await().success);
        // refresh also keeps the config in the loader, so getData returns the same value.
        assertEquals(config.data, loader.getData());
        assertEquals("Requested", config.data.getStates().get(0).getName());

        Got<Job> created = new Got<Job>();
        // Arguments in order: name, phone, email, description, date, job type id, location, then
        // extra field values keyed by field key.
        new JobRepository(app, "FS_MY_JOBS", level).createJob("Cara Diaz", "+15550130", "cara@example.org", "Door sticks",
                new Date(), "T_PLUMBING", new JobLocation(JsonUtils.parse("{\"lat\":1.5,\"lng\":2.5,\"address\":\"1 Oak Road\"}")),
                JsonUtils.parse("{\"urgency\":\"low\"}"), created);
        assertTrue(created.await().success);
        // The new job starts in "requested", the config's first state, and takes its title from
        // job type T_PLUMBING.
        assertEquals("requested", created.data.getState().getId());
        assertEquals("Plumbing repair", created.data.getDetails().getTitle());

        Got<JobList> mine = new Got<JobList>();
        new CustomerJobsLoader(app, "FS_MY_JOBS", level).fetchJobs("", "", mine);
        // Four jobs are listed, and the just-created one comes first with its description, address
        // and extra field intact.
        assertEquals(4, mine.await().data.size());
        Job first = mine.data.get(0);
        assertEquals(created.data.getId(), first.getId());
        assertEquals("Door sticks", first.getDescription());
        assertEquals("1 Oak Road", first.getLocation());
        assertEquals("low", first.getFieldValue("urgency"));

        // the worker's state feature reads the same config
        assertTrue(signIn("+15550120", "1234"));
        Got<CustomerJobsData> workerConfig = new Got<CustomerJobsData>();
        new ConfigLoader(app, "FS_JOBS_DONE", level, true).refresh(workerConfig);
        // The worker's feature, loaded with the flag true, yields a config equal to the
        // customer's.
        assertEquals(config.data, workerConfig.await().data);
    }
}
