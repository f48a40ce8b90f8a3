package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A technician's call sign as listed by the server. ts_id is the user id.
 */
public class CallSign {

	private int ts_id;
	private String name;
	private String userName;

	public CallSign() { }

	/**
	 * The label of the call sign spinner.
	 */
	@Override
	public String toString() {
		return this.name;
	}

	public int getTs_id() { return ts_id; }
	public void setTs_id(int ts_id) { this.ts_id = ts_id; }

	public void setName(String name) { this.name = name; }

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }

}
