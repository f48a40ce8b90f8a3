/*
 * Serializable holder for one picture of a ticket: its IDs, path, name, comments, encoded image
 * text and a File. In TicketDetailActivity, a gallery pick sets file and picPath to the same path
 * plus the ticket's ts_id, and savePicture then fills id before the row is inserted.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.File;
import java.io.Serializable;

/**
 * A picture of a ticket (table ticketpics). picPath, file and encodedPic are set independently.
 */
public class TicketPic implements Serializable {

	/**
	 * Stays fixed so previously serialized pictures still load after field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * TicketDetailActivity.savePicture sets this from the database's next picture ID for the
	 * ticket, right before addTicketPic.
	 */
	private long id;
	private long ticketID;
	private String picPath;
	private String picName;
	private String picComments;
	private String encodedPic;
	private File file;

	public TicketPic() { }

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public long getTicketID() { return ticketID; }
	public void setTicketID(long ticketID) { this.ticketID = ticketID; }

	public String getPicPath() { return picPath; }
	public void setPicPath(String picPath) { this.picPath = picPath; }

	public String getPicName() { return picName; }
	public void setPicName(String picName) { this.picName = picName; }

	public String getPicComments() { return picComments; }
	public void setPicComments(String picComments) { this.picComments = picComments; }

	public String getEncodedPic() { return encodedPic; }
	public void setEncodedPic(String encodedPic) { this.encodedPic = encodedPic; }

	/**
	 * Null until setFile is called.
	 */
	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }

}
