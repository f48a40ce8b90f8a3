/*
 * Plain holder for one worker row: id, call sign, numeric type and status codes, members and
 * supervisor text, dBoard and the branch ID. There is no validation or derived value. Each field
 * is only stored and returned through its accessor pair, and the class gives no meaning to the
 * numeric codes.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A worker of a branch (table tstenworker).
 */
public class Worker {

	private long id;
	private String callSign;
	private long type;
	private long status;
	private String members;
	private String supervisor;
	/**
	 * Its accessors are getdBoard and setdBoard, keeping the field's lower-case first letter.
	 */
	private long dBoard;
	/**
	 * Stored as given; nothing here checks it against a branch.
	 */
	private long branchID;

	public Worker() { }

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getCallSign() { return callSign; }
	public void setCallSign(String callSign) { this.callSign = callSign; }

	public long getType() { return type; }
	public void setType(long type) { this.type = type; }

	public long getStatus() { return status; }
	public void setStatus(long status) { this.status = status; }

	public String getMembers() { return members; }
	public void setMembers(String members) { this.members = members; }

	public String getSupervisor() { return supervisor; }
	public void setSupervisor(String supervisor) { this.supervisor = supervisor; }

	public long getdBoard() { return dBoard; }
	public void setdBoard(long dBoard) { this.dBoard = dBoard; }

	public long getBranchID() { return branchID; }
	public void setBranchID(long branchID) { this.branchID = branchID; }

}
