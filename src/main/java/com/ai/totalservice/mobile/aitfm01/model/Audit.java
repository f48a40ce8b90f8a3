/*
 * Serializable record for one audit item. It holds two ids, a category id, a description, a sort
 * position, required, inactive and deleted flags, and a modified-on string. There is no logic
 * beyond the accessors. toString returns the description, so the item shows as mAuditDescr
 * wherever it is rendered as text, or as null when that is unset.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

public class Audit implements Serializable{
    //region Member variables
    private static final long serialVersionUID = 1L;
    /**
     * mLocalID and mAuditID are set independently; nothing here ties one to the other.
     */
    private long mLocalID;
    private long mAuditID;
    /**
     * Holds a category id as a plain long; no check against any AuditCategory is made here.
     */
    private long mCategoryID;
    private String mAuditDescr;
    /**
     * Stored as given; nothing here orders audits or rejects duplicate sort values.
     */
    private int mAuditSort;
    private boolean isRequired;
    private boolean inactive;
    private boolean deleted;
    /**
     * Kept as a String, so no date parsing or format check happens in this class.
     */
    private String modifiedOn;
    //endregion

    //region Constructor
    public Audit() {
    }
    //endregion

    //region public Methods & Functions
    @Override
    public String toString() {
        return this.mAuditDescr;
    }
    //endregion

    //region getters and setters

    public long getLocalID() {
        return mLocalID;
    }

    public void setLocalID(long localID) {
        this.mLocalID = localID;
    }

    public long getAuditID() {
        return mAuditID;
    }

    public void setAuditID(long realID) {
        this.mAuditID = realID;
    }

    public long getCategoryID() {
        return mCategoryID;
    }

    public void setCategoryID(long categoryID) {
        this.mCategoryID = categoryID;
    }

    public String getAuditDescr() {
        return mAuditDescr;
    }

    public void setAuditDescr(String auditDescr) {
        this.mAuditDescr = auditDescr;
    }

    public int getAuditSort() {
        return mAuditSort;
    }

    public void setAuditSort(int auditSort) {
        this.mAuditSort = auditSort;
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
