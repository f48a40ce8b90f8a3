/*
 * Turns a password into a 32-character lowercase hex MD5 string, choosing between a salted and an
 * unsalted form by the caller's version number.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {
	private static final String SALT = "SALT_PLACEHOLDER";

	public static String getMd5Hash(String password, Context context, float version) {
		// The float is widened to double, so 3.38f itself counts as at or above the threshold and
		// takes the unsalted digest.
		if (version >= 3.38)
			return getMD5Digest(password, context);
		else
			return getOriginalHash(password, context);
	}

	private static String getOriginalHash(String password, Context context) {
		try {
			String saltPassword = SALT + password;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(saltPassword.getBytes());
			byte[] digest = md.digest();
			// Signum 1 keeps the digest positive; toString drops leading zero nibbles, so the loop
			// pads: a digest beginning 0x0a yields 31 digits and gets one zero.
			BigInteger bigInt = new BigInteger(1, digest);
			String hashedPassword = bigInt.toString(16);
			while (hashedPassword.length() < 32) {
				hashedPassword = "0" + hashedPassword;
			}
			return hashedPassword;
		}
		catch (NoSuchAlgorithmException exception) {
			LogManager.insertLog("getMd5Hash(Security)", exception.getMessage(), context);
		}
		// Reached only after a missing MD5 provider has been logged.
		return null;
	}

	private static String getMD5Digest(String data, Context context) {
		String calculatedDigest = null;
		try {
			byte[] buffer = data.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] md5hash = new byte[messageDigest.getDigestLength()];
			messageDigest.reset();
			messageDigest.update(buffer);
			md5hash = messageDigest.digest();

			StringBuffer hexStr = new StringBuffer(md5hash.length * 2);

			for (int i = 0; i < md5hash.length; i++) {

				int intVal = 0xFF & md5hash[i];
				// Bytes below 0x10 would give a single hex digit, so 0x05 becomes "05".
				if (intVal < 0x10) {
					hexStr.append("0");
				}
				hexStr.append(Integer.toHexString(intVal));
			}
			calculatedDigest = hexStr.toString();
		}
		catch (NoSuchAlgorithmException nsae) {
			// Unlike the salted path, this failure is not logged.
			calculatedDigest = null;
		}
		return calculatedDigest;
	}
}
