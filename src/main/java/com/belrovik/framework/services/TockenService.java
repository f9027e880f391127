/*
 * Keeps a background thread that, once a second, posts a check to a handler. While the app is in
 * the foreground and the stored network status equals "1", the check requests a new token over the
 * application's Otto bus. It syncs when no sync time is stored, when the last sync was in another
 * month, or when 20 minutes have passed. syncTocken records the sync time before posting, and
 * TockenResponse saves the returned token.
 */
package com.belrovik.framework.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONRequestDatatypes;
import com.belrovik.framework.ionnetwork.IONResponseDatatypes;
import com.belrovik.framework.utilities.SharedUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TockenService extends Service {
	Bus bus;
	Handler handler;
	DBTransactionFunctions dbTranfunct;


	/**
	 * Assigned in onCreate and interrupted in onDestroy to end the polling loop.
	 */
	Thread myThread = null;


	@Override
	public void onDestroy() {
		super.onDestroy();
		myThread.interrupt();
		bus.unregister(this);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		bus=((AppFrameWork)getApplication()).bus;
		bus.register(this);
		dbTranfunct = ((AppFrameWork) getApplication()).dbtransactionFunctions;
		try {
			CountDownRunner runner = new CountDownRunner();
			myThread = new Thread(runner);
			myThread.start();
		} catch (Exception e) {
		}
	}

	class CountDownRunner implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the flag, so setting it again lets the
					// while condition see it and stop the loop.
					Thread.currentThread().interrupt();

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Called from the polling thread, but the check runs through the handler built in onCreate, so
	 * the preference reads and the toast in syncTocken run on that thread.
	 */
	public void doWork() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (Utilities.mIsInForegroundMode&&SharedUtilities.SharedPreferencesContain(getApplicationContext(), SharedUtilities.SH_NET_STATUS).equals("1")) {
						SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
						Calendar currentCal = Calendar.getInstance(Locale.ENGLISH);
						String currTime=formatter.format(currentCal.getTime());
						// saved-last-time
					String lastsync =	SharedUtilities.SharedPreferencesContain(getApplicationContext(),
							SharedUtilities.SH_LAST_SYNC);
						// Never synced yet (only syncTocken stores it): sync at once.
						if (lastsync == null) {
							syncTocken();
							return;
						}
						final long lastSyncMillis = Long.parseLong(lastsync);
						final Calendar lastTimeCal = Calendar.getInstance(Locale.ENGLISH);
						lastTimeCal.setTimeInMillis(lastSyncMillis);
						// The formatter keeps the date too, so a sync from an earlier day counts as old.
						String lastTime=formatter.format(lastTimeCal.getTime());
						// Only the month fields are compared; in any other month the elapsed-time
						// check is skipped and a sync happens at once.
						if(currentCal.get(Calendar.MONTH)-lastTimeCal.get(Calendar.MONTH)==0){
						final String from = lastTime; // Start time
						final String to = currTime; // End
						final Date dateFrom = formatter.parse(from);
						final Date dateTo = formatter.parse(to);
						final long difference = Math.abs(dateFrom.getTime() - dateTo.getTime()); // Total
						// time
						// calculate
						// hours
						final int hours = (int) (difference / (1000 * 60 * 60));
						// Example: last sync at 10:00:00 and now 11:05:00 gives 3,900,000 ms, so
						// hours is 1 and minutes is 5; hours > 0 triggers a sync even though
						// minutes < 20.
						final int minutes = (int) (difference / (1000 * 60)) % 60;
						final int seconds = (int) (difference / 1000) % 60;
						// sync again once 20 minutes have passed since the last sync
						if (hours > 0 || minutes >= 20) {
							syncTocken();
						}
					}else{

						syncTocken();
						}
				}
				}  catch (Exception e) {

				}
			}
		});
	}
	
	public void stopServiceManulally() {
		stopSelf();
	}

	private void runOnUiThread(Runnable runnable) {
		handler.post(runnable);
	}


	/**
	 * The timestamp is stored before the request is posted, so later checks measure from this
	 * attempt even if no response arrives.
	 */
	public void syncTocken() {
		SharedUtilities.setSharedPreferences(
				getApplicationContext(), SharedUtilities.SH_LAST_SYNC,
				Utilities.getSystemTimeStamp());
		Utilities.showNormalToast(getApplicationContext(), "Sync for newTocken");
		bus.post(new IONRequestDatatypes.TockenSyncRequest("tocken", DBTransactionFunctions.getConfigvalue("user_id")));
	}

	/**
	 * Otto delivers this only because onCreate registered the service; a failed response leaves
	 * the stored token unchanged until the next timed sync.
	 */
	@Subscribe
	public void TockenResponse(final IONResponseDatatypes.TockenSyncResponse tockenSyncResponse){
	if(tockenSyncResponse.isSuccess()){
		DBTransactionFunctions.updateConfigvalues("tocken",tockenSyncResponse.data.tocken);
	}
	}


}
