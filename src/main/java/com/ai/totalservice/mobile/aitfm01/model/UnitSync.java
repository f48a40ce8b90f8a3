/*
 * Mutable holder for one unit's id and description plus two flags, executing and finished, which
 * both start false. The class does not keep the two flags consistent, so callers must set each one
 * themselves as the pull moves on.
 */
package com.ai.totalservice.mobile.aitfm01.model;

///////////////////////////////////////////////////////////////////////////
// CLASS   : UnitSync
// PURPOSE : Supporting class for pulling the details of one unit.
///////////////////////////////////////////////////////////////////////////
public class UnitSync {

	private long id;
	private String description;

	/**
	 * Independent of isFinished; a caller that sets one does not change the other.
	 */
	private boolean isExecuting;
	private boolean isFinished;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public boolean isExecuting() { return isExecuting; }
	public void setExecuting(boolean isExecuting) { this.isExecuting = isExecuting; }

	public boolean isFinished() { return isFinished; }
	public void setFinished(boolean isFinished) { this.isFinished = isFinished; }

}
