/*
 * Scheduled job service that only logs on start and reports its work finished at once; neither
 * callback asks for a retry.
 */
package kr.fentevex.korusmessenger.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class FCMService extends JobService {

	private static final String TAG = "FCMService";

	@Override
	public boolean onStartJob(JobParameters job) {
		Log.d(TAG, "Performing long running task in scheduled job");
		// Returning false tells the scheduler the job is already complete, so no background work
		// stays running after this call.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters job) {
		// Returning false means an interrupted job is not rescheduled.
		return false;
	}
}
