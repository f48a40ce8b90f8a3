/*
 * Builds AuditCategory objects from the records in a JSON response's top-level "List" array, one
 * per element and in array order. Every field is read with a strict getter and none has a default.
 * One missing or mistyped field in any record makes the method print the stack trace and return
 * null for the whole response.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditCategoryJSONParser {
    /**
     * An empty "List" yields an empty list, not null, and null signals only a JSONException.
     * ModifiedOn is kept as the raw string, with no date parsing.
     */
    public static List<AuditCategory> parseFeed( String content ) {

        try {
            JSONObject jObj = new JSONObject( content );
            JSONArray categoryList = jObj.getJSONArray( "List" );

            List<AuditCategory> categoryArray = new ArrayList<>();
            for ( int i = 0; i < categoryList.length(); i++ ) {
                JSONObject categoryObj = categoryList.getJSONObject( i );

                AuditCategory category = new AuditCategory();
                category.setCategoryID( categoryObj.getLong( "AuditCategoryID" ) );
                category.setGroupID( categoryObj.getLong( "AuditGroupID" ) );
                category.setCategoryParentID( categoryObj.getLong( "AuditParentCategoryID" ) );
                category.setCategoryCode( categoryObj.getString( "AuditCategoryCode" ) );
                category.setCategoryDescr( categoryObj.getString( "AuditCategoryDescription" ) );
                category.setCategorySort( categoryObj.getInt( "AuditCategorySort" ) );
                category.setRequired( categoryObj.getBoolean( "IsRequired" ) );
                category.setInactive( categoryObj.getBoolean( "Inactive" ) );
                category.setDeleted( categoryObj.getBoolean( "Deleted" ) );
                category.setModifiedOn( categoryObj.getString( "ModifiedOn" ) );

                categoryArray.add( category );
            }

            return categoryArray;

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }
}
