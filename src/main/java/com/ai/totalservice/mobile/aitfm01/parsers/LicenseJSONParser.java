/*
 * Gathers a diagnostic record of the license, company, sync outcome, user settings and device into
 * one flat JSONObject for a sync or setup report. It loads preferences and control data once,
 * builds a sync-result label, then fills each key in its own try/catch, so a failing read stores
 * that key's default and the rest still get filled. Device fields come from android.os.Build, a
 * system property and the telephony service.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of the sync type codes and the static report builder; nothing is cached between
 * calls.
 */
public class LicenseJSONParser {
	/**
	 * Sync type codes passed as syncType: they choose the label prefix for "Other" and are stored
	 * unchanged under "SyncType".
	 */
	public final static int SYNC_TYPE_INSTALL = 0;
	public final static int SYNC_TYPE_MANUAL = 1;
	public final static int SYNC_TYPE_AUTO = 2;
	public final static int SYNC_TYPE_QUICK = 3;
	public final static int SYNC_TYPE_FULL = 4;

	/**
	 * Builds a JSON object describing the license, company, sync result and
	 * device. Each field falls back to a default value if it cannot be read.
	 * 
	 * @param context
	 * @param syncType
	 * @param otherMessage
	 * @param lastSyncWasSuccessful
	 * @param lastSyncDuration
	 * @param extraInformation
	 * @return the JSONObject
	 */
	public static JSONObject createLicenseFile(Context context, int syncType,
			String otherMessage, boolean lastSyncWasSuccessful,
			double lastSyncDuration, String extraInformation) {
		// Both objects are read before any key is written; if either comes back null, every field
		// read from it throws inside its own try and gets its fallback, such as "Unknown", false
		// or 0.
		TSPreferences preferences = TSFunction.loadPreferences(context);
		TSControl control = TSFunction.loadTSControl(context, true);

		JSONObject jobject = new JSONObject();

		// Only JSONException reaches this outer try, for example from a fallback put; the keys
		// written before that stay in the object that is returned.
		try {
			StringBuilder other = new StringBuilder();

			String text;

			// A null message becomes empty text, so "Other" never contains the word null for this
			// part.
			if (otherMessage != null)
				text = otherMessage;
			else
				text = "";

			// Builds the label that starts "Other", for example SYNC_TYPE_MANUAL with success
			// gives "Success Manual: ".
			switch (syncType) {
			case SYNC_TYPE_AUTO:// "Auto Sync";
				if (lastSyncWasSuccessful)
					other.append("Success Auto: ");
				else
					other.append("Failure Auto: ");
				break;
			case SYNC_TYPE_FULL:// "Full Sync";
				if (lastSyncWasSuccessful)
					other.append("Success Full: ");
				else
					other.append("Failure Full: ");
				break;
			case SYNC_TYPE_INSTALL:// "Setup";
				if (lastSyncWasSuccessful)
					other.append("Success Install: ");
				else
					other.append("Failure Install: ");
				break;
			case SYNC_TYPE_QUICK:// "Quick Sync";
				if (lastSyncWasSuccessful)
					other.append("Success Quick: ");
				else
					other.append("Failure Quick: ");
				break;
			case SYNC_TYPE_MANUAL:// "Manual Sync";
				if (lastSyncWasSuccessful)
					other.append("Success Manual: ");
				else
					other.append("Failure Manual: ");
				break;
			// Codes outside 0 to 4 get a prefix with no space before the colon plus the word
			// Unknown, so syncType 9 with failure gives "FailureUnknown: Unknown".
			default:// "Unknown";
				if (lastSyncWasSuccessful)
					other.append("SuccessUnknown: ");
				else
					other.append("FailureUnknown: ");
				other.append("Unknown");
				break;
			}

			try {
				jobject.put("IsUserLevelConfig", preferences.isUserLevelConfig);
			} catch (Exception e2) {
				jobject.put("IsUserLevelConfig", false);
			}

			try {
				jobject.put("ExtraInfo", extraInformation);
			} catch (Exception e2) {
				jobject.put("ExtraInfo", "Unknown");
			}

			try {
				// JSONObject rejects NaN and infinite doubles with an exception, so such a
				// duration is stored as 0.0.
				jobject.put("LastSyncDuration", lastSyncDuration);
			} catch (Exception e2) {
				jobject.put("LastSyncDuration", 0.0);
			}

			try {
				jobject.put("LastSyncWasSuccessful", lastSyncWasSuccessful);
			} catch (Exception e2) {
				jobject.put("LastSyncWasSuccessful", false);
			}

			try {
				jobject.put("MWSUrl", control.baseWebService);
			} catch (Exception e2) {
				jobject.put("MWSUrl", "Unknown");
			}

			try {
				jobject.put("AccountKey", control.getAccountKey());
			} catch (Exception e2) {
				jobject.put("AccountKey", 0);
			}

			try {
				// Here and for the keys below, the getter runs once for the null check and again
				// for the value, and a null result is stored as "Unknown".
				if (control.getLicenseKey() != null)
					jobject.put("LicenseKey", control.getLicenseKey());
				else
					jobject.put("LicenseKey", "Unknown");
			} catch (Exception e2) {
				jobject.put("LicenseKey", "Unknown");
			}

			try {
				if (TSFunction.getTFMVersion() != null)
					jobject.put("TFMVersion", TSFunction.getTFMVersion());
				else
					jobject.put("TFMVersion", "Unknown");
			} catch (Exception e2) {
				jobject.put("TFMVersion", "Unknown");
			}

			try {
				if (TSFunction.getMWSVersion(context) != null)
					jobject.put("MWSVersion", TSFunction.getMWSVersion(context));
				else
					jobject.put("MWSVersion", "Unknown");
			} catch (Exception e2) {
				jobject.put("MWSVersion", "Unknown");
			}

			try {
				if (control.getTsVersion() != null)
					jobject.put("TSVersion", control.getTsVersion());
				else
					jobject.put("TSVersion", "Unknown");
			} catch (Exception e2) {
				jobject.put("TSVersion", "Unknown");
			}

			try {
				if (control.getName() != null)
					jobject.put("CompanyName", control.getName());
				else
					jobject.put("CompanyName", "Unknown");
			} catch (Exception e2) {
				jobject.put("CompanyName", "Unknown");
			}

			try {
				if (control.getCity() != null)
					jobject.put("CompanyCity", control.getCity());
				else
					jobject.put("CompanyCity", "Unknown");
			} catch (Exception e2) {
				jobject.put("CompanyCity", "Unknown");
			}

			try {
				if (control.getState() != null)
					jobject.put("CompanyState", control.getState());
				else
					jobject.put("CompanyState", "Unknown");
			} catch (Exception e2) {
				jobject.put("CompanyState", "Unknown");
			}

			try {
				if (control.getZip() != null)
					jobject.put("CompanyZip", control.getZip());
				else
					jobject.put("CompanyZip", "Unknown");
			} catch (Exception e2) {
				jobject.put("CompanyZip", "Unknown");
			}

			try {
				if (control.getPhone() != null)
					jobject.put("CompanyPhone", control.getPhone());
				else
					jobject.put("CompanyPhone", "Unknown");
			} catch (Exception e2) {
				jobject.put("CompanyPhone", "Unknown");
			}

			try {
				jobject.put("Database", control.database);
			} catch (Exception e2) {
				jobject.put("Database", "Unknown");
			}

			try {
				if (TSFunction.getUserName(context) != null)
					jobject.put("UserName", TSFunction.getUserName(context));
				else
					jobject.put("UserName", "Unknown");
			} catch (Exception e2) {
				jobject.put("UserName", "Unknown");
			}

			try {
				// The label and the caller's message are joined by a newline, for example "Success
				// Manual: " + "\n" + "done".
				jobject.put("Other", other.toString() + "\n" + text);
			} catch (Exception e2) {
				jobject.put("Other", "Unknown");
			}

			try {
				jobject.put("GPSOn", preferences.useGPSTracking);
			} catch (Exception e2) {
				jobject.put("GPSOn", false);
			}

			try {
				jobject.put("FormsOn", preferences.useAudits);
			} catch (Exception e2) {
				jobject.put("FormsOn", false);
			}

			try {
				// The raw code is stored even when the label branch was the unknown case, so a
				// reader can tell which code was sent.
				jobject.put("SyncType", syncType);
			} catch (Exception e2) {
				jobject.put("SyncType", 0);
			}

			try {
				jobject.put("IsTestDeployment", control.isTestDeployment());
			} catch (Exception e2) {
				jobject.put("IsTestDeployment", false);
			}

			try {
				jobject.put("IsDemoDeployment", control.isDemoDeployment());
			} catch (Exception e2) {
				jobject.put("IsDemoDeployment", false);
			}

			try {
				jobject.put("IsBetaDeployment", control.isBetaDeployment());
			} catch (Exception e2) {
				jobject.put("IsBetaDeployment", false);
			}

			// totalMemory
			try {
				// Memory info follows the same null-to-"Unknown" rule as the version and company
				// fields.
				if (TSFunction.getTotalMemoryAvailable(context) != null)
					jobject.put("MemoryInfo", TSFunction.getTotalMemoryAvailable(context));
				else
					jobject.put("MemoryInfo", "Unknown");
			} catch (Exception e2) {
				jobject.put("MemoryInfo", "Unknown");
			}

			// deviceLinuxVersion
			try {
				if (String.valueOf(System.getProperty("os.version")) != null)
					jobject.put("DeviceLinuxVersion", String
							.valueOf(System.getProperty("os.version")));
				else
					jobject.put("DeviceLinuxVersion", "Unknown");
			} catch (Exception e2) {
				jobject.put("DeviceLinuxVersion", "Unknown");
			}

			// deviceAPILevel
			try {
				// The API level is stored as a string, not a number.
				jobject.put("DeviceAPILevel", String
						.valueOf(android.os.Build.VERSION.SDK_INT));
			} catch (Exception e2) {
				jobject.put("DeviceAPILevel", "Unknown");
			}

			// deviceName
			try {
				jobject.put("DeviceName", android.os.Build.DEVICE);
			} catch (Exception e2) {
				jobject.put("DeviceName", "Unknown");
			}

			// deviceModel
			try {
				jobject.put("DeviceModel", android.os.Build.MODEL);
			} catch (Exception e2) {
				jobject.put("DeviceModel", "Unknown");
			}

			// deviceProduct
			try {
				jobject.put("DeviceProduct", android.os.Build.PRODUCT);
			} catch (Exception e2) {
				jobject.put("DeviceProduct", "Unknown");
			}

			// manufacturers
			try {
				jobject.put("DeviceManufacturer", android.os.Build.MANUFACTURER);
			} catch (Exception e2) {
				jobject.put("DeviceManufacturer", "Unknown");
			}

			// Both identifiers start as empty strings and stay empty when the telephony service is
			// missing, so they are stored as "" and not as "Unknown".
			try {
				String IMSI = "";
				String IMEI = "";

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (tm != null) {
					// A device without permission for these reads throws a SecurityException here,
					// and the catch below sets both keys to "Unknown".
					IMEI = tm.getDeviceId();
					IMSI = tm.getSubscriberId();
				}

				// IMEI
				if (IMEI != null)
					jobject.put("IMEI", IMEI);
				else
					jobject.put("IMEI", "Unknown");

				// IMSI
				if (IMSI != null)
					jobject.put("IMSI", IMSI);
				else
					jobject.put("IMSI", "Unknown");

			} catch (Exception e2) {
				jobject.put("IMEI", "Unknown");
				jobject.put("IMSI", "Unknown");
			}

		} catch (JSONException e1) {
			// The error is only printed; the caller still gets whatever keys were filled.
			e1.printStackTrace();
		}

		return jobject;
	}
}
