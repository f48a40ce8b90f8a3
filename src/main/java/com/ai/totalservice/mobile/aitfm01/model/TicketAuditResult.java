/*
 * Extends the ticket audit with the catalogue data needed to show and check one audit entry: its
 * group, its category, up to four parent category levels (each an ID, code and description), sort
 * keys, a unit of measure, the kind of value expected and its numeric bounds. Every member is a
 * private field with a plain getter and setter, so instances are filled in field by field and no
 * method derives one value from another. Nothing here keeps the value-type flags exclusive or
 * checks the bounds against each other; callers must apply those rules if they need them.
 */
package com.ai.totalservice.mobile.aitfm01.model;

public class TicketAuditResult extends TicketAudit {

	/**
	 * Pinned to 1 so Java serialization uses this fixed ID instead of one computed from the class
	 * shape; editing the fields does not change it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Four fixed parent levels, numbered 01 to 04, rather than a list. Each level's ID matches the
	 * code and description pair with the same number below, and an unset level reads as ID 0 with
	 * null strings.
	 */
	private long parentCatID01, parentCatID02, parentCatID03, parentCatID04;
	
	private String parentCatCode01, parentCatDescr01;
	private String parentCatCode02, parentCatDescr02;
	private String parentCatCode03, parentCatDescr03;
	private String parentCatCode04, parentCatDescr04;
	
	private String groupCode, groupDescr;
	private String categoryCode, categoryDescr;
	private String auditDescr;
	private String unitOfMeasureLabel, unitOfMeasureCode;
	
	/**
	 * The four sort keys cover group, category, audit and detail and start at 0; this class does
	 * no sorting, so callers order results by them. dataListType is an int code whose meanings are
	 * not defined here.
	 */
	private int groupSort, categorySort, auditSort,detailSort, dataListType;
	private long groupID, categoryID, unitOfMeasureID;

	/**
	 * Doubles defaulting to 0.0, so an entry whose bounds were never set has minValue and maxValue
	 * both equal to 0.
	 */
	private double internalValue, minValue, maxValue;
	
	private boolean individualDetail, flagPositive, flagNegative;
	/**
	 * Independent flags: several can be true at once, or none, because no setter clears the
	 * others.
	 */
	private boolean displayLabel, isNonValue, isNumeric, isBoolean, isPic, isList;
	
	private String detailDescr;
	
	/**
	 * Carried as one String; nothing in this class parses it into items.
	 */
	private String customDataList;

	public TicketAuditResult() { }

	public long getGroupID() { return groupID; }
	public void setGroupID(long groupID) { this.groupID = groupID; }

	public long getCategoryID() { return categoryID; }
	public void setCategoryID(long categoryID) { this.categoryID = categoryID; }

	public long getParentCatID01() { return parentCatID01; }
	public void setParentCatID01(long parentCatID) { this.parentCatID01 = parentCatID; }

	public long getParentCatID02() { return parentCatID02; }
	public void setParentCatID02(long parentCatID) { this.parentCatID02 = parentCatID; }

	public long getParentCatID03() { return parentCatID03; }
	public void setParentCatID03(long parentCatID) { this.parentCatID03 = parentCatID; }
	
	public long getParentCatID04() { return parentCatID04; }
	public void setParentCatID04(long parentCatID) { this.parentCatID04 = parentCatID; }

	
	public String getGroupDescr() { return groupDescr; }
	public void setGroupDescr(String groupDescr) { this.groupDescr = groupDescr; }

	public String getGroupCode() { return groupCode; }
	public void setGroupCode(String groupCode) { this.groupCode = groupCode; }

	public String getCategoryDescr() { return categoryDescr; }
	public void setCategoryDescr(String categoryDescr) { this.categoryDescr = categoryDescr; }
	
	public String getCategoryCode() { return categoryCode; }
	public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }

	public String getParentCatDescr01() { return parentCatDescr01; }
	public void setParentCatDescr01(String parentDescr) { this.parentCatDescr01 = parentDescr; }

	public String getParentCatCode01() { return parentCatCode01; }
	public void setParentCatCode01(String parentCode) { this.parentCatCode01 = parentCode; }

	public String getParentCatDescr02() { return parentCatDescr02; }
	public void setParentCatDescr02(String parentDescr) { this.parentCatDescr02 = parentDescr; }

	public String getParentCatCode02() { return parentCatCode02; }
	public void setParentCatCode02(String parentCode) { this.parentCatCode02 = parentCode; }

	public String getParentCatDescr03() { return parentCatDescr03; }
	public void setParentCatDescr03(String parentDescr) { this.parentCatDescr03 = parentDescr; }
	
	public String getParentCatCode03() { return parentCatCode03; }
	public void setParentCatCode03(String parentCode) { this.parentCatCode03 = parentCode; }

	public String getParentCatDescr04() { return parentCatDescr04; }
	public void setParentCatDescr04(String parentDescr) { this.parentCatDescr04 = parentDescr; }
	
	public String getParentCatCode04() { return parentCatCode04; }
	public void setParentCatCode04(String parentCode) { this.parentCatCode04 = parentCode; }

	public String getAuditDescr() { return auditDescr; }
	public void setAuditDescr(String auditDescr) { this.auditDescr = auditDescr; } 

	public int getGroupSort() { return groupSort; }
	public void setGroupSort(int groupSort) { this.groupSort = groupSort; }
	
	public int getCategorySort() { return categorySort; }
	public void setCategorySort(int categorySort) { this.categorySort = categorySort; }
	
	public int getAuditSort() { return auditSort; }
	public void setAuditSort(int auditSort) { this.auditSort = auditSort; }

	public int getDetailSort() { return detailSort; }
	public void setDetailSort(int detailSort) { this.detailSort = detailSort; }

	public boolean isIndividualDetail() { return individualDetail; }
	public void setIndividualDetail(boolean individualDetail) { this.individualDetail = individualDetail; }

	public String getDetailDescr() { return detailDescr; }
	public void setDetailDescr(String detailDescr) { this.detailDescr = detailDescr; }
	
	public long getUnitOfMeasureID() { return unitOfMeasureID; }
	public void setUnitOfMeasureID(long unitOfMeasureID) { this.unitOfMeasureID = unitOfMeasureID; }

	public String getUnitOfMeasureCode() { return this.unitOfMeasureCode; }
	public void setUnitOfMeasureCode(String unitOfMeasureCode) { this.unitOfMeasureCode = unitOfMeasureCode; }
	
	/**
	 * Unlike the other boolean accessors, this one has no is or get prefix, so it is called as
	 * displayLabel().
	 */
	public boolean displayLabel() { return displayLabel; }
	public void setDisplayLabel(boolean displayLabel) { this.displayLabel = displayLabel; }

	public String getUnitOfMeasureLabel() { return unitOfMeasureLabel; }
	public void setUnitOfMeasureLabel(String unitOfMeasureLabel) { this.unitOfMeasureLabel = unitOfMeasureLabel; }
	
	public boolean isNumeric() { return isNumeric; }
	/**
	 * The value-type setters use a setIs prefix, while isNonValue pairs with setNonValue; callers
	 * must use these exact names.
	 */
	public void setIsNumeric(boolean isNumeric) { this.isNumeric = isNumeric; }

	public boolean isBoolean() { return isBoolean; }
	public void setIsBoolean(boolean isBoolean) { this.isBoolean = isBoolean; }

	public boolean isPic() { return isPic; }
	public void setIsPic(boolean isPic) { this.isPic = isPic; }

	public boolean isList() { return isList; }
	public void setIsList(boolean isList) { this.isList = isList; }

	public int getDataListType() { return this.dataListType; }
	public void setDataListType(int dataListType) { this.dataListType = dataListType; }

	public String getCustomDataList() { return customDataList; }
	public void setCustomDataList(String customDataList) { this.customDataList = customDataList; }
	
	
	public boolean isNonValue() { return isNonValue; }
	public void setNonValue(boolean isNonValue) { this.isNonValue = isNonValue; }

	public boolean isFlagPositive() { return flagPositive; }
	public void setFlagPositive(boolean flagPositive) { this.flagPositive = flagPositive; }

	public boolean isFlagNegative() { return flagNegative; }
	public void setFlagNegative(boolean flagNegative) { this.flagNegative = flagNegative; }
	
	public double getInternalValue() { return internalValue; }
	public void setInternalValue(double internalValue) { this.internalValue = internalValue; }

	/**
	 * Bounds are stored exactly as given; nothing rejects a minValue above maxValue or an
	 * internalValue outside them.
	 */
	public double getMinValue() { return minValue; }
	public void setMinValue(double minValue) { this.minValue = minValue; }

	public double getMaxValue() { return maxValue; }
	public void setMaxValue(double maxValue) { this.maxValue = maxValue; }
	
	
}
