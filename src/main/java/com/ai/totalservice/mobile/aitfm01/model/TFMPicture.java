package com.ai.totalservice.mobile.aitfm01.model;

import java.io.File;

/**
 * General purpose holder for a picture.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class TFMPicture {
    //region Member Variables
    /**
     * Location of the picture
     * @see #file
     * @see #encodedPic
     */
    private String picPath;
    /**
     * Encoded version of this picture
     * @see #picPath
     * @see #file
     */
    private String encodedPic;
    /**
     * {@link File} object of the picture
     * @see #picPath
     * @see #encodedPic
     */
    private File file;
    /**
     * Table id of the picture record
     * @see #localRecordID
     * @see #recordID
     */
    private long tableID;
    /**
     * Record id of the picture
     * @see #localRecordID
     * @see #tableID
     */
    private long recordID;
    /**
     * Local record id of the picture
     * @see #recordID
     * @see #tableID
     */
    private long localRecordID;
    //endregion

    //region Constructor
    public TFMPicture() {
    }
    //endregion

    //region getters and setters
    public String getPicPath() {
        return picPath;
    }

    // The setters are independent. Setting picPath does not update file or encodedPic, so callers
    // must keep the three in step.
    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getEncodedPic() {
        return encodedPic;
    }

    public void setEncodedPic(String encodedPic) {
        this.encodedPic = encodedPic;
    }

    public File getFile() {
        return file;
    }

    // Stores the given File as is. getPicPath is not derived from it.
    public void setFile(File file) {
        this.file = file;
    }

    // tableID, recordID and localRecordID all default to 0 until set. Zero cannot be told apart
    // from an unset value.
    public long getTableID() {
        return tableID;
    }

    public void setTableID(long tableID) {
        this.tableID = tableID;
    }

    public long getRecordID() {
        return recordID;
    }

    public void setRecordID(long recordID) {
        this.recordID = recordID;
    }

    public long getLocalRecordID() {
        return localRecordID;
    }

    public void setLocalRecordID(long localRecordID) {
        this.localRecordID = localRecordID;
    }
    //endregion
}
