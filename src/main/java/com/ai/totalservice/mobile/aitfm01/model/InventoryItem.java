package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

/**
 * An inventory item. itemId is the server's id, id is the local _id.
 */
public class InventoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long itemId;
	private String name;
	private String description;
	private String type;
	private String part;
	private String aisle;
	private String shelf;
	private String bin;
	private long quantity;
	private String price;
	private String warehouse;
	private String warehouseName;
	private boolean ignoreQty;

	public InventoryItem() { }

	/**
	 * The label of the multiple choice list: name and description.
	 */
	@Override
	public String toString() {
		return this.name + " - " + this.description;
	}

	/**
	 * The row text of the inventory list. Landscape keeps name and description on one line;
	 * portrait puts each on its own line. The last line holds part, location and quantity.
	 */
	public String toStringVerbose(boolean landscape) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.name);
		if (landscape)
			sb.append("  ");
		else
			sb.append("\n");
		sb.append(this.description).append("\n");
		sb.append("Part: ").append(this.part)
		.append("  Aisle: ").append(this.aisle)
		.append("  Shelf: ").append(this.shelf)
		.append("  Bin: ").append(this.bin)
		.append("  Qty: ").append(this.quantity);
		return sb.toString();
	}

	public void setId(long id) { this.id = id; }

	public long getItemId() { return itemId; }
	public void setItemId(long itemId) { this.itemId = itemId; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getPart() { return part; }
	public void setPart(String part) { this.part = part; }

	public String getAisle() { return aisle; }
	public void setAisle(String aisle) { this.aisle = aisle; }

	public String getShelf() { return shelf; }
	public void setShelf(String shelf) { this.shelf = shelf; }

	public String getBin() { return bin; }
	public void setBin(String bin) { this.bin = bin; }

	public long getQuantity() { return quantity; }
	public void setQuantity(long quantity) { this.quantity = quantity; }

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }

	public String getWarehouse() { return warehouse; }
	public void setWarehouse(String warehouse) { this.warehouse = warehouse; }

	public String getWarehouseName() { return warehouseName; }
	public void setWarehouseName(String warehouseName) { this.warehouseName = warehouseName; }

	public void setIgnoreQty(boolean ignoreQty) { this.ignoreQty = ignoreQty; }

}
