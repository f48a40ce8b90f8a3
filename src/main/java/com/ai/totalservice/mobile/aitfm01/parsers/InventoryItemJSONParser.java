/*
 * Builds InventoryItem lists from JSON in two ways: parseFeed parses a raw response string, and
 * parseTicketFeed works on a JSONObject the caller has already parsed. Both read the same ten
 * required fields from each element of the top-level "List" array. Any failure among those fields
 * prints the exception and returns null for the whole list. Only parseFeed reads the warehouse
 * fields.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryItemJSONParser {
    /**
     * An empty "List" gives an empty list. Malformed content or a missing "List" key returns null.
     */
    public static List<InventoryItem> parseFeed( String content ) {

        try {
            JSONObject jObj = new JSONObject( content );
            JSONArray inventoryItemList = jObj.getJSONArray( "List" );

            List<InventoryItem> inventoryItemArray = new ArrayList<>();
            for ( int i = 0; i < inventoryItemList.length(); i++ ) {
                JSONObject inventoryItemObj = inventoryItemList.getJSONObject( i );

                InventoryItem inventoryItem = new InventoryItem();
                inventoryItem.setItemId( inventoryItemObj.getLong( "ID" ) );
                inventoryItem.setName( inventoryItemObj.getString( "Name" ) );
                inventoryItem.setDescription( inventoryItemObj.getString( "Description" ) );
                inventoryItem.setType( inventoryItemObj.getString( "Type" ) );
                inventoryItem.setPart( inventoryItemObj.getString( "Part" ) );
                inventoryItem.setAisle( inventoryItemObj.getString( "Aisle" ) );
                inventoryItem.setShelf( inventoryItemObj.getString( "Shelf" ) );
                inventoryItem.setBin( inventoryItemObj.getString( "Bin" ) );
                // Quantity is read as an int, while Price is stored as the payload's string
                // without conversion.
                inventoryItem.setQuantity( inventoryItemObj.getInt( "Quantity" ) );
                inventoryItem.setPrice( inventoryItemObj.getString( "Price" ) );

                // Warehouse fields are optional; if either is missing both are cleared
                try {
                    inventoryItem.setWarehouse( inventoryItemObj.getString( "WarehouseID" ) );
                    inventoryItem.setWarehouseName( inventoryItemObj.getString( "WarehouseName" ) );
                }
                catch ( Exception e ) {
                    inventoryItem.setWarehouse( "" );
                    inventoryItem.setWarehouseName( "" );
                }

                inventoryItemArray.add( inventoryItem );
            }

            return inventoryItemArray;

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only JSONException is caught here, so a null argument throws NullPointerException to the
     * caller instead of returning null.
     */
    public static List<InventoryItem> parseTicketFeed(JSONObject jObj) {
        try {
            JSONArray itemList = jObj.getJSONArray( "List" );

            List<InventoryItem> inventoryItemArray = new ArrayList<>();
            for ( int i = 0; i < itemList.length(); i++ ) {
                JSONObject itemObj = itemList.getJSONObject( i );

                InventoryItem item = new InventoryItem();
                item.setItemId( itemObj.getLong( "ID" ) );
                item.setName( itemObj.getString( "Name" ) );
                item.setDescription( itemObj.getString( "Description" ) );
                item.setType( itemObj.getString( "Type" ) );
                item.setPart( itemObj.getString( "Part" ) );
                item.setAisle( itemObj.getString( "Aisle" ) );
                item.setShelf( itemObj.getString( "Shelf" ) );
                item.setBin( itemObj.getString( "Bin" ) );
                item.setQuantity( itemObj.getInt( "Quantity" ) );
                // Unlike parseFeed, this method reads no warehouse fields, so the items keep
                // whatever warehouse values InventoryItem starts with.
                item.setPrice( itemObj.getString( "Price" ) );

                inventoryItemArray.add( item );
            }

            return inventoryItemArray;


        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }
}
