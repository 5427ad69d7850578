package io.aida.plato.activities.workforce;

import io.aida.plato.model.FeatureSettings;

/**
 * What a workforce feature's settings say about its jobs: "offline_enabled" (jobs are kept on
 * the device: lists show the kept copy and changes are saved there first and synced later) and
 * "job_request_enabled" (customers may request new jobs).
 */
public class SyncState {

    private final FeatureSettings settings;

    public SyncState(FeatureSettings settings) {
        this.settings = settings;
    }

    /**
     * Whether job lists show the jobs kept on the device.
     */
    public boolean isSynced() {
        return isOfflineEnabled();
    }

    public boolean isOfflineEnabled() {
        return settings.getBoolean("offline_enabled", false);
    }

    /**
     * Whether customers may request new jobs.
     */
    public Boolean isJobRequestEnabled() {
        return settings.getBoolean("job_request_enabled", false);
    }
}
