package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

/**
 * The top level of the audit tree (table auditgroup). mLocalID is the local _id, mGroupID the
 * server's id.
 */
public class AuditGroup implements Serializable {
    //region Member variables
    private static final long serialVersionUID = 1L;
    private long mLocalID;
    private long mGroupID;
    private String mGroupCode;
    private String mGroupDescr;
    private int mGroupSort;
    private boolean isRequired;
    private boolean inactive;
    private boolean deleted;
    private String modifiedOn;
    //endregion

    //region Constructor
    public AuditGroup() {
    }
    //endregion

    //region public Methods & Functions
    @Override
    public String toString() {
        // Shows the group code, as AuditCategory shows its code.
        return this.mGroupCode;
    }
    //endregion

    //region getters and setters

    public void setId(long localID) {
        this.mLocalID = localID;
    }

    public long getGroupID() {
        return mGroupID;
    }

    public void setGroupID(long groupID) {
        this.mGroupID = groupID;
    }

    public String getGroupCode() {
        return mGroupCode;
    }

    public void setGroupCode(String groupCode) {
        this.mGroupCode = groupCode;
    }

    public String getGroupDescr() {
        return mGroupDescr;
    }

    public void setGroupDescr(String groupDescr) {
        this.mGroupDescr = groupDescr;
    }

    public int getGroupSort() {
        return mGroupSort;
    }

    public void setGroupSort(int groupSort) {
        this.mGroupSort = groupSort;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    //endregion
}
