/*
 * Plain data holder for a server reply. id and category have only setters, while message, result
 * and resultID also have getters. result and resultID are strings, so callers compare or parse
 * them as text.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * The server's answer to a push (ticket, log, location).
 */
public class TFMResponse {

	private int id;
	private String category;
	private String message;
	private String result;
	private String resultID;

	public TFMResponse() { }

	public void setId(int id) { this.id = id; }

	public void setCategory(String category) { this.category = category; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	public String getResult() { return result; }
	public void setResult(String result) { this.result = result; }

	public String getResultID() { return resultID; }
	public void setResultID(String resultID) { this.resultID = resultID; }

}
