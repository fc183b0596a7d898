/*
 * Runs one microphone check per start and then stops itself. While the lock is on, no call is
 * active and no check has been stored for the current minute, it tries to open a MediaRecorder,
 * inspects and forces the system mute state, and stores the outcome in checkMicrophoneTable. When
 * that outcome leaves microphoneBlocked false, it also stores each running process that requests
 * RECORD_AUDIO in runningAppsTable. After each start it re-checks whether the device looks
 * permanently muted; if so, it sets a flag that disables the mute test and rewrites earlier rows.
 */
package com.zenromex.microphoneblockfree;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ServicePeriodicCheckAudio extends Service {
	private SharedPreferences prefs;
	private Boolean microphoneBlocked = false;
	private MediaRecorder recorder;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The recorder opened by a check holds the microphone until the service is destroyed; it
		// is released only if the lock preference is still set.
		if (prefs.getBoolean("isCameraLocked", false) && recorder != null) {
			try {
				recorder.stop();
				recorder.reset();
			} catch (Exception e) {

			} finally {
				recorder.release();
			}
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		prefs = getSharedPreferences("blockMicrophone", 0);

		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		if (db.isOpen() && !db.isReadOnly()) {
			// Minute precision; the stored full timestamps are trimmed to their first 16
			// characters below to match this format.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			String dateString = sdf.format(new Date());

			// Newest row first, so only the latest check is compared.
			Cursor cursorApps = db.rawQuery("SELECT _id, date FROM checkMicrophoneTable ORDER BY date DESC", null);

			Boolean shouldDateBeInserted = true;
			if (cursorApps.getCount() > 0) {
				cursorApps.moveToFirst();

				String comparedDates = cursorApps.getString(cursorApps.getColumnIndex("date"))
						.substring(0, 16) + " = " + dateString;

				// Skip the check if one was already stored within the current minute
				if (cursorApps.getString(cursorApps.getColumnIndex("date"))
						.substring(0, 16).equals(dateString))
					shouldDateBeInserted = false;
			}
			cursorApps.close();

			if (prefs.getBoolean("isCameraLocked", false) && !prefs.getBoolean("callInProgress", false)
					&& shouldDateBeInserted) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setAudioSamplingRate(8000);
				recorder.setOutputFile("/dev/null");

				// Starts as true. A failed recorder start sets it false and records typeOfBlock 1,
				// and the mute test below may change it again.
				microphoneBlocked = true;
				ContentValues periodicCheckTest = new ContentValues();
				try {
					recorder.prepare();
					recorder.start();
				} catch (Exception e) {
					microphoneBlocked = false;
					periodicCheckTest.put("typeOfBlock", 1);
				}

				AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				
				// An unmuted microphone is muted on the spot. During the first 25 tests (counter 0
				// to 24) this counts as a mute failure and microphoneBlocked becomes true. After
				// that it stays false with typeOfBlock 2.
				if (!audioManager.isMicrophoneMute() && !prefs.getBoolean("isMicrophoneAlwaysMuted", false)) {
					microphoneBlocked = false;
					
					audioManager.setMicrophoneMute(true);
					if (prefs.getLong("numberOfExecutedTests", 0) < 25) {
						String check = "Camera is used !!! - Opening error test number: " + prefs.getLong("numberOfExecutedTests", 0);

						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("numberOfTestsMutedAudioFailed", prefs.getLong("numberOfTestsMutedAudioFailed", 0) + 1);
						editor.commit();

						microphoneBlocked = true;
					}
					else {
						periodicCheckTest.put("typeOfBlock", 2);
					}
				}

				SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				String dateStringFull = sdfFull.format(new Date());
				periodicCheckTest.put("date", dateStringFull);

				// The stored column holds the inverse of microphoneBlocked.
				if (microphoneBlocked) {
					periodicCheckTest.put("wasMicrophoneBlocked", false);

				} else {
					periodicCheckTest.put("wasMicrophoneBlocked", true);
				}

				// CONFLICT_REPLACE overwrites a row that collides on a unique key instead of
				// failing.
				db.insertWithOnConflict("checkMicrophoneTable", null, periodicCheckTest, SQLiteDatabase.CONFLICT_REPLACE);

				SharedPreferences.Editor editor = prefs.edit();
				// Counts every stored check; the thresholds above and below read this counter.
				editor.putLong("numberOfExecutedTests", prefs.getLong("numberOfExecutedTests", 0) + 1);
				editor.commit();

				if (!microphoneBlocked) {
					ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
					
					PackageManager packageManager = getApplicationContext().getPackageManager();
					if (procInfos != null) {
						
						for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {

							try {
								// The process name is looked up as a package name; names that are
								// not packages throw and are skipped by the empty catch.
								PackageInfo pack = packageManager.getPackageInfo(procInfo.processName, PackageManager.GET_PERMISSIONS);

								String[] requestedPermissions = pack.requestedPermissions;
								Boolean hasInternet = false, getAudio = false;

								if (requestedPermissions != null) {
									for (int i = 0; i < requestedPermissions.length; i++) {
										if (requestedPermissions[i].equals("android.permission.INTERNET")) {
											hasInternet = true;
										}
										if (requestedPermissions[i].equals("android.permission.RECORD_AUDIO")) {
											getAudio = true;
										}
									}

									if (getAudio) {
										ContentValues app = new ContentValues();
										app.put("date", dateStringFull);
										// Only the first package of the process's package list is
										// stored.
										app.put("application_id", procInfo.pkgList[0].toString());
										app.put("application_name", packageManager.getApplicationLabel(pack.applicationInfo).toString());

										if (hasInternet) {
											// The column is set only when true and is otherwise
											// left out of the row.
											app.put("hasInternet", 1);
										}

										db.insertWithOnConflict("runningAppsTable", null, app, SQLiteDatabase.CONFLICT_REPLACE);

										String appOneApp = procInfo.pkgList[0].toString() + ", " + packageManager.getApplicationLabel(pack.applicationInfo);
									}
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

		if (!prefs.getBoolean("isMicrophoneAlwaysMuted", false)) {
			// With 21 to 24 tests done and more than 19 mute failures, for example 22 tests and 20
			// failures, the device is flagged as always muted. Rows marked typeOfBlock 2 and
			// blocked are then reset to 0 and 0.
			if (prefs.getLong("numberOfExecutedTests", 0) > 20
					&& prefs.getLong("numberOfExecutedTests", 0) < 25
					&& prefs.getLong("numberOfTestsMutedAudioFailed", 0) > 19
					) {

				String updateTable = "UPDATE checkMicrophoneTable SET typeOfBlock = 0, wasMicrophoneBlocked = 0 WHERE typeOfBlock = 2 AND wasMicrophoneBlocked = 1";
				db.execSQL(updateTable);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isMicrophoneAlwaysMuted", true);
				editor.commit();
			}
		}

		db.close();
		databaseHelper.close();

		// stopSelf runs on every start, so the recorder opened above is released in onDestroy.
		this.stopSelf();

		// START_NOT_STICKY: the system does not restart this check after killing it.
		return Service.START_NOT_STICKY;
	}

}
