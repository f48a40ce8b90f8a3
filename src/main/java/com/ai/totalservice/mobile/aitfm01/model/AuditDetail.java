/*
 * Serializable record describing one detail of an audit: its ids, a unit of measure with its code
 * and label, display and behaviour flags, numeric bounds and a default, and list settings. It has
 * no constructor and no logic. A new instance therefore starts with false flags, zero numbers and
 * null strings until the setters fill it. Every field is a primitive or a String, so default Java
 * serialization handles it without extra code.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

public class AuditDetail implements Serializable {
    //region Member variables
    private static final long serialVersionUID = 1L;
    /**
     * localID and detailID are independent ids, and auditID holds an audit id as a plain long; no
     * check between them is made here.
     */
    private long localID;
    private long detailID;
    private long auditID;
    /**
     * unitOfMeasureID, measureCode and measureLabel are set separately, so they can disagree;
     * nothing here looks up the code or label from the id.
     */
    private long unitOfMeasureID;
    private String detailDescr;
    private int detailSort;
    private boolean useComments;
    private boolean isDefault;
    private boolean individualDetail;
    private boolean isNonValue;
    private boolean flagPositive;
    private boolean flagNegative;
    private boolean picIsDrawing;
    /**
     * internalValue is a double while defaultValue is a String; neither is parsed or compared with
     * the other here.
     */
    private double internalValue;
    private String defaultValue;
    private boolean displayLabel;
    /**
     * minValue and maxValue start at 0.0 and are not checked against each other or against any
     * value. A bound of 0.0 cannot be told apart from one that was never set.
     */
    private double minValue;
    private double maxValue;
    private boolean inactive;
    private String modifiedOn;
    private boolean deleted;
    private String measureCode;
    private String measureLabel;
    /**
     * isNumeric, isBoolean, isPic and isList are four independent flags. Nothing stops more than
     * one from being true, or all of them from being false.
     */
    private boolean isNumeric;
    private boolean isBoolean;
    private boolean isPic;
    private boolean isList;
    /**
     * listType is a raw int with no named values in this class; customList is a String stored as
     * given.
     */
    private int listType;
    private String customList;
    //endregion

    //region Getters and Setters
    public long getLocalID() {
        return localID;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public long getDetailID() {
        return detailID;
    }

    public void setDetailID(long detailID) {
        this.detailID = detailID;
    }

    public long getAuditID() {
        return auditID;
    }

    public void setAuditID(long auditID) {
        this.auditID = auditID;
    }

    public long getUnitOfMeasureID() {
        return unitOfMeasureID;
    }

    public void setUnitOfMeasureID(long unitOfMeasureID) {
        this.unitOfMeasureID = unitOfMeasureID;
    }

    public String getDetailDescr() {
        return detailDescr;
    }

    public void setDetailDescr(String detailDescr) {
        this.detailDescr = detailDescr;
    }

    public int getDetailSort() {
        return detailSort;
    }

    public void setDetailSort(int detailSort) {
        this.detailSort = detailSort;
    }

    /**
     * useComments, flagPositive, flagNegative, picIsDrawing and displayLabel are read without a
     * get or is prefix. JavaBeans introspection therefore does not see them as readable
     * properties, even though their setters exist.
     */
    public boolean useComments() {
        return useComments;
    }

    public void setUseComments(boolean useComments) {
        this.useComments = useComments;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The parameter shadows the field, so the this. qualifier is what makes the assignment write
     * the field rather than the parameter itself.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isIndividualDetail() {
        return individualDetail;
    }

    public void setIndividualDetail(boolean individualDetail) {
        this.individualDetail = individualDetail;
    }

    public boolean isNonValue() {
        return isNonValue;
    }

    public void setNonValue(boolean nonValue) {
        isNonValue = nonValue;
    }

    public boolean flagPositive() {
        return flagPositive;
    }

    public void setFlagPositive(boolean flag) {
        this.flagPositive = flag;
    }

    public boolean flagNegative() {
        return flagNegative;
    }

    public void setFlagNegative(boolean flag) {
        this.flagNegative = flag;
    }

    public boolean picIsDrawing() {
        return picIsDrawing;
    }

    public void setPicIsDrawing(boolean picIsDrawing) {
        this.picIsDrawing = picIsDrawing;
    }

    public double getInternalValue() {
        return internalValue;
    }

    public void setInternalValue(double internalValue) {
        this.internalValue = internalValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean displayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(boolean displayLabel) {
        this.displayLabel = displayLabel;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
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

    public String getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(String measureCode) {
        this.measureCode = measureCode;
    }

    public String getMeasureLabel() {
        return measureLabel;
    }

    public void setMeasureLabel(String measureLabel) {
        this.measureLabel = measureLabel;
    }

    public boolean isNumeric() {
        return isNumeric;
    }

    public void setNumeric(boolean numeric) {
        isNumeric = numeric;
    }

    public boolean isBoolean() {
        return isBoolean;
    }

    public void setBoolean(boolean aBoolean) {
        isBoolean = aBoolean;
    }

    public boolean isPic() {
        return isPic;
    }

    public void setPic(boolean pic) {
        isPic = pic;
    }

    public boolean isList() {
        return isList;
    }

    public void setList(boolean list) {
        isList = list;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getCustomList() {
        return customList;
    }

    public void setCustomList(String customList) {
        this.customList = customList;
    }

    //endregion
}
