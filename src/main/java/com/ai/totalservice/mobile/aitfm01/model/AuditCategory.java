/*
 * Serializable record for one audit category that can also act as a tree node. It carries its own
 * id, a group id, a parent id, a code, a description, a sort position and flags, plus an optional
 * list of child categories. The parent id and the children list are stored separately, and nothing
 * here keeps them consistent. toString returns the code, not the description.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;
import java.util.List;

public class AuditCategory implements Serializable {
    //region Member variables
    private static final long serialVersionUID = 1L;
    private long mLocalID;
    private long mCategoryID;
    private long mGroupID;
    /**
     * Any value is accepted; nothing in this class treats a particular parent id as marking a root
     * category.
     */
    private long mCategoryParentID;
    private String mCategoryCode;
    private String mCategoryDescr;
    private int mCategorySort;
    private boolean isRequired;
    private boolean inactive;
    private boolean deleted;
    private String modifiedOn;
    /**
     * Stored by reference and null until set. getChildren hands back that same list, so a change
     * made through either side is shared. Serializing a category also writes this list, so the
     * List object must be Serializable at runtime, or writeObject throws NotSerializableException.
     */
    private List<AuditCategory> children;
    //endregion

    //region Constructor
    public AuditCategory() {
    }
    //endregion

    //region public Methods & Functions
    @Override
    public String toString() {
        return this.mCategoryCode;
    }
    //endregion

    //region getters and setters

    public long getLocalID() {
        return mLocalID;
    }

    public void setLocalID(long localID) {
        this.mLocalID = localID;
    }

    public long getCategoryID() {
        return mCategoryID;
    }

    public void setCategoryID(long realID) {
        this.mCategoryID = realID;
    }

    public long getGroupID() {
        return mGroupID;
    }

    public void setGroupID(long groupID) {
        this.mGroupID = groupID;
    }

    public long getCategoryParentID() {
        return mCategoryParentID;
    }

    public void setCategoryParentID(long parentID) {
        this.mCategoryParentID = parentID;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.mCategoryCode = categoryCode;
    }

    public String getCategoryDescr() {
        return mCategoryDescr;
    }

    public void setCategoryDescr(String categoryDescr) {
        this.mCategoryDescr = categoryDescr;
    }

    public int getCategorySort() {
        return mCategorySort;
    }

    public void setCategorySort(int categorySort) {
        this.mCategorySort = categorySort;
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

    public List<AuditCategory> getChildren() {
        return children;
    }

    public void setChildren(List<AuditCategory> children) {
        this.children = children;
    }

    //endregion
}
