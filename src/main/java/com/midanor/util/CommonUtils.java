/*
 * Starts an AsyncTask on the shared thread pool executor, so tasks run in parallel from API level
 * 11. On older levels, which lack executeOnExecutor, it falls back to plain execute.
 */
package com.midanor.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class CommonUtils {
	   @SuppressWarnings("unchecked")
	   @SuppressLint("NewApi")
	    public static <Params, Progress, Result>
	        void executeAsyncTask(AsyncTask<Params, Progress, Result> asyncTask,
	                Params... params) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            // honeycomb
	            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	        } else {
	            // gingerbread. no support for THREAD_POOL_EXECUTOR
	            asyncTask.execute(params);
	        }
	    }
}
