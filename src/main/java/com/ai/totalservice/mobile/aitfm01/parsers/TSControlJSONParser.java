/*
 * Builds one TSControl settings object from a single JSON object text. The fields read at the top
 * (name, address, contact, version, database build and the Base64 "Logo") are required: if any is
 * missing, the outer catch logs the error and the method returns the object with only the fields
 * read so far. Every later field sits in its own try block with a fixed fallback, so one missing
 * key affects only that field. Large logos are re-encoded as JPEG before being stored, to shrink
 * the stored byte array.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TSControlJSONParser {
	/**
	 * Parses content and always hands back a new TSControl, fully populated or partly populated,
	 * rather than null. Only JSONException is caught at the outer level, so other runtime
	 * exceptions reach the caller.
	 */
	public static TSControl parseFeed(String content) {

		TSControl ts_control = new TSControl();

		try {
			// Malformed content throws here, before any field is set; the caller then gets an
			// empty TSControl and a log entry.
			JSONObject obj = new JSONObject(content);

			// These nine fields use getString with no fallback, so a missing key jumps straight to
			// the outer catch and skips the logo and every optional field below.
			ts_control.setName(obj.getString("Name"));
			ts_control.setAddress(obj.getString("Address"));
			ts_control.setCity(obj.getString("City"));
			ts_control.setState(obj.getString("State"));
			ts_control.setZip(obj.getString("Zip"));
			ts_control.setPhone(obj.getString("Phone"));
			ts_control.setFax(obj.getString("Fax"));
			ts_control.setTsVersion(obj.getString("TSVersion"));
			ts_control.setDatabaseBuild(obj.getString("DatabaseBuild"));

			// A missing "Logo" key also ends parsing here, but an empty string only skips the logo
			// and parsing continues with the custom labels.
			String image_string = obj.getString("Logo");
			byte[] image;
			if(image_string!=null && !image_string.equals("")){
			// Flag 0 is the default Base64 mode; a string that is not valid Base64 throws
			// IllegalArgumentException, which the outer catch does not handle.
			image = Base64.decode(image_string, 0);


			// The left side is integer kilobytes, so re-encoding starts at 1001 KB: 1,025,024
			// bytes gives 1001 > 1000 and is compressed, while 1,024,999 bytes gives 1000 and is
			// kept as is.
			if (image.length / 1024 > 1000.0) {
				// convert byte array to Bitmap
				Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0,
						image.length);

				// compress bitmap to byte array
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// decodeByteArray returns null when the bytes are not an image Android can read;
				// the original bytes are then kept.
				if (bitmap != null) {
					// Quality 75 JPEG output replaces the decoded bytes, so any transparency in
					// the source logo is lost.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					image = stream.toByteArray();
				}
			}

			// Only runs for a non-empty logo, so an empty "Logo" leaves the TSControl's logo as it
			// was on construction.
			ts_control.setLogo(image);
			}

			// Ticket custom labels fall back to "Custom1" through "Custom10", matching their slot
			// number, when the key is absent.
			try{
				ts_control.setTicketCustomLabel01(obj.getString("TicketCustomLabel01"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel01("Custom1");
			}
			try{
				ts_control.setTicketCustomLabel02(obj.getString("TicketCustomLabel02"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel02("Custom2");
			}
			try{
				ts_control.setTicketCustomLabel03(obj.getString("TicketCustomLabel03"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel03("Custom3");
			}
			try{
				ts_control.setTicketCustomLabel04(obj.getString("TicketCustomLabel04"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel04("Custom4");
			}
			try{
				ts_control.setTicketCustomLabel05(obj.getString("TicketCustomLabel05"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel05("Custom5");
			}
			try{
				ts_control.setTicketCustomLabel06(obj.getString("TicketCustomLabel06"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel06("Custom6");
			}
			try{
				ts_control.setTicketCustomLabel07(obj.getString("TicketCustomLabel07"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel07("Custom7");
			}
			try{
				ts_control.setTicketCustomLabel08(obj.getString("TicketCustomLabel08"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel08("Custom8");
			}
			try{
				ts_control.setTicketCustomLabel09(obj.getString("TicketCustomLabel09"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel09("Custom9");
			}
			try{
				ts_control.setTicketCustomLabel10(obj.getString("TicketCustomLabel10"));
			}catch(JSONException e){
				ts_control.setTicketCustomLabel10("Custom10");
			}

			// Branch, dispatch, location, price, time, rounding and travel settings below fall
			// back to an empty string, so readers of these fields get "" rather than null.
			try{
				ts_control.setBranch(obj.getString("Branch"));
			}catch(JSONException e){
				ts_control.setBranch("");
			}
			try{
				ts_control.setDArea(obj.getString("DArea"));
			}catch(JSONException e){
				ts_control.setDArea("");
			}
			try{
				ts_control.setDState(obj.getString("DState"));
			}catch(JSONException e){
				ts_control.setDState("");
			}
			try{
				ts_control.setDispNature(obj.getString("DispNature"));
			}catch(JSONException e){
				ts_control.setDispNature("");
			}
			try{
				ts_control.setDispSource(obj.getString("DispSource"));
			}catch(JSONException e){
				ts_control.setDispSource("");
			}
			try{
				ts_control.setMileRate(obj.getString("MileRate"));
			}catch(JSONException e){
				ts_control.setMileRate("");
			}
			try{
				ts_control.setLocDRoute(obj.getString("LocDRoute"));
			}catch(JSONException e){
				ts_control.setLocDRoute("");
			}
			try{
				ts_control.setLocDSTax(obj.getString("LocDSTax"));
			}catch(JSONException e){
				ts_control.setLocDSTax("");
			}
			try{
				ts_control.setLocDSType(obj.getString("LocDSType"));
			}catch(JSONException e){
				ts_control.setLocDSType("");
			}
			try{
				ts_control.setLocDTerr(obj.getString("LocDTerr"));
			}catch(JSONException e){
				ts_control.setLocDTerr("");
			}
			try{
				ts_control.setLocDZone(obj.getString("LocDZone"));
			}catch(JSONException e){
				ts_control.setLocDZone("");
			}
			try{
				ts_control.setLocType(obj.getString("LocType"));
			}catch(JSONException e){
				ts_control.setLocType("");
			}
			try{
				ts_control.setPriceD1(obj.getString("PriceD1"));
			}catch(JSONException e){
				ts_control.setPriceD1("");
			}
			try{
				ts_control.setPriceD2(obj.getString("PriceD2"));
			}catch(JSONException e){
				ts_control.setPriceD2("");
			}
			try{
				ts_control.setPriceD3(obj.getString("PriceD3"));
			}catch(JSONException e){
				ts_control.setPriceD3("");
			}
			try{
				ts_control.setPriceD4(obj.getString("PriceD4"));
			}catch(JSONException e){
				ts_control.setPriceD4("");
			}
			try{
				ts_control.setPriceD5(obj.getString("PriceD5"));
			}catch(JSONException e){
				ts_control.setPriceD5("");
			}
			try{
				ts_control.setStartTime(obj.getString("StartTime"));
			}catch(JSONException e){
				ts_control.setStartTime("");
			}
			try{
				ts_control.setEndTime(obj.getString("EndTime"));
			}catch(JSONException e){
				ts_control.setEndTime("");
			}
			try{
				ts_control.setResRound(obj.getString("ResRound"));
			}catch(JSONException e){
				ts_control.setResRound("");
			}
			try{
				ts_control.setResRoundTo(obj.getString("ResRoundTo"));
			}catch(JSONException e){
				ts_control.setResRoundTo("");
			}
			try{
				ts_control.setShowCType(obj.getString("ShowCType"));
			}catch(JSONException e){
				ts_control.setShowCType("");
			}
			try{
				ts_control.setMultiTravel(obj.getString("MultiTravel"));
			}catch(JSONException e){
				ts_control.setMultiTravel("");
			}
			try{
				// TSWebVersion is the only version field with a non-empty fallback: "10" when the
				// key is missing.
				ts_control.setTsWebVersion(obj.getString("TSWebVersion"));
			}catch(JSONException e){
				ts_control.setTsWebVersion("10");
			}
			try{
				// The GPS interval is stored as the string read from JSON; a missing key gives
				// "20".
				ts_control.setGpsInterval(obj.getString("GPSInterval"));
			}catch(JSONException e){
				ts_control.setGpsInterval("20");
			}
			try{
				// The five TFM ticket labels use a "TFMCustom" prefix for their fallbacks, keeping
				// them distinct from the plain ticket labels above.
				ts_control.setTicketTFMCustomLabel01(obj.getString("TFMTicketCustomLabel01"));
			}catch(JSONException e){
				ts_control.setTicketTFMCustomLabel01("TFMCustom1");
			}
			try{
				ts_control.setTicketTFMCustomLabel02(obj.getString("TFMTicketCustomLabel02"));
			}catch(JSONException e){
				ts_control.setTicketTFMCustomLabel02("TFMCustom2");
			}
			try{
				ts_control.setTicketTFMCustomLabel03(obj.getString("TFMTicketCustomLabel03"));
			}catch(JSONException e){
				ts_control.setTicketTFMCustomLabel03("TFMCustom3");
			}
			try{
				ts_control.setTicketTFMCustomLabel04(obj.getString("TFMTicketCustomLabel04"));
			}catch(JSONException e){
				ts_control.setTicketTFMCustomLabel04("TFMCustom4");
			}
			try{
				ts_control.setTicketTFMCustomLabel05(obj.getString("TFMTicketCustomLabel05"));
			}catch(JSONException e){
				ts_control.setTicketTFMCustomLabel05("TFMCustom5");
			}
			try{
				// Deployment flags read with getBoolean; a missing or non-boolean value gives
				// false, so the absence of all three flags leaves none of the test, demo and beta
				// modes set.
				ts_control.setTestDeployment(obj.getBoolean("IsTestDeployment"));
			}catch(JSONException e){
				ts_control.setTestDeployment(false);
			}
			try{
				ts_control.setDemoDeployment(obj.getBoolean("IsDemoDeployment"));
			}catch(JSONException e){
				ts_control.setDemoDeployment(false);
			}
			try{
				ts_control.setBetaDeployment(obj.getBoolean("IsBetaDeployment"));
			}catch(JSONException e){
				ts_control.setBetaDeployment(false);
			}

			// From here the blocks catch any Exception rather than only JSONException, so any
			// failure while reading the field yields the fallback.
			try{
				ts_control.setAccountCustomName(obj.getString("AccountCustomName"));
			}catch(Exception e){
				ts_control.setAccountCustomName("");
			}
			try{
				// AccountKey is read as a long; a missing or non-numeric value stores 0.
				ts_control.setAccountKey(obj.getLong("AccountKey"));
			}catch(Exception e){
				ts_control.setAccountKey(0);
			}
			try{
				// A missing license key is stored as "Unknown", not an empty string.
				ts_control.setLicenseKey(obj.getString("LicenseKey"));
			}catch(Exception e){
				ts_control.setLicenseKey("Unknown");
			}
			try{
				// Job TFM labels fall back to "Job TFM Custom 01" through "05", two-digit
				// numbered.
				ts_control.setJobTFMCustomLabel01(obj.getString("JobTFMCustomLabel01"));
			}catch(Exception e){
				ts_control.setJobTFMCustomLabel01("Job TFM Custom 01");
			}
			try{
				ts_control.setJobTFMCustomLabel02(obj.getString("JobTFMCustomLabel02"));
			}catch(Exception e){
				ts_control.setJobTFMCustomLabel02("Job TFM Custom 02");
			}
			try{
				ts_control.setJobTFMCustomLabel03(obj.getString("JobTFMCustomLabel03"));
			}catch(Exception e){
				ts_control.setJobTFMCustomLabel03("Job TFM Custom 03");
			}
			try{
				ts_control.setJobTFMCustomLabel04(obj.getString("JobTFMCustomLabel04"));
			}catch(Exception e){
				ts_control.setJobTFMCustomLabel04("Job TFM Custom 04");
			}
			try{
				ts_control.setJobTFMCustomLabel05(obj.getString("JobTFMCustomLabel05"));
			}catch(Exception e){
				ts_control.setJobTFMCustomLabel05("Job TFM Custom 05");
			}



			try{
				// Account labels follow the same numbered fallback pattern with the "Account
				// Custom" prefix.
				ts_control.setAccountCustomLabel01(obj.getString("AccountCustomLabel01"));
			}catch(Exception e){
				ts_control.setAccountCustomLabel01("Account Custom 01");
			}
			try{
				ts_control.setAccountCustomLabel02(obj.getString("AccountCustomLabel02"));
			}catch(Exception e){
				ts_control.setAccountCustomLabel02("Account Custom 02");
			}
			try{
				ts_control.setAccountCustomLabel03(obj.getString("AccountCustomLabel03"));
			}catch(Exception e){
				ts_control.setAccountCustomLabel03("Account Custom 03");
			}
			try{
				ts_control.setAccountCustomLabel04(obj.getString("AccountCustomLabel04"));
			}catch(Exception e){
				ts_control.setAccountCustomLabel04("Account Custom 04");
			}
			try{
				ts_control.setAccountCustomLabel05(obj.getString("AccountCustomLabel05"));
			}catch(Exception e){
				ts_control.setAccountCustomLabel05("Account Custom 05");
			}
			try{
				// The JSON key "GeoAPIKey" feeds the Google API key setter; an empty fallback
				// means no key.
				ts_control.setGoogleAPIKey(obj.getString("GeoAPIKey"));
			}catch(Exception e){
				ts_control.setGoogleAPIKey("");
			}

		} catch (JSONException e) {
			// Reached only from the required fields, the logo read or malformed JSON; the message
			// is logged and the partial object is still returned below.
			LogManager.insertLog("TSControl:parseFeed:", e.getMessage(), TFM3App.getLastActivity());
		}

		return ts_control;
	}

}
