// Stand-in for App Indexing (com.google.android.gms:play-services-appindexing), which no registry
// serves. Plain stand-in: start/end and view/viewEnd calls are recorded (AppIndex.getRecordedCalls);
// nothing is sent to Google.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {
    PendingResult<Status> start(GoogleApiClient apiClient, Action action);

    PendingResult<Status> end(GoogleApiClient apiClient, Action action);

    PendingResult<Status> view(GoogleApiClient apiClient, Action action);

    PendingResult<Status> viewEnd(GoogleApiClient apiClient, Action action);
}
