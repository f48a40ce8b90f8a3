/*
 * Shows one inventory item passed in the launching intent under the Item extra: its text fields, a
 * US-dollar price and, depending on preferences, its quantity and warehouse.
 * TRACK_INVENTORY_QUANTITY hides the quantity row unless it reads true. WEB_SERVICE_VERSION hides
 * the warehouse for versions below 1.7. Any exception during setup is logged and ends it, so later
 * fields stay as the layout defines them. The menu leads back to the inventory list, to settings,
 * to help or to sync.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;

import java.text.NumberFormat;
import java.util.Locale;

public class InventoryDetailActivity extends Activity {

    InventoryItem chosenItem;
    /**
     * True when quantities must be hidden; it is the inverse of the stored preference.
     */
    private boolean ignoreInvQuantity;
    private float webServiceVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_detail);

        //Track current activity
        TFM3App.setLastActivity(this);

        try {
            // A missing extra gives null and leaves every field empty; an extra of another type
            // makes the cast throw, which the catch logs.
            chosenItem = (InventoryItem) getIntent().getSerializableExtra("Item");

            //Load the quantity tracking setting and the webservice version
            SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Boolean.valueOf is true only for true in any letter case. So TRUE and the default
            // keep the quantity, while yes, false or any other text hides it.
            ignoreInvQuantity = !Boolean.valueOf(mainPrefs.getString("TRACK_INVENTORY_QUANTITY", "true"));
            // Parsed once here; text that is not a number throws before any field is filled.
            webServiceVersion = Float.valueOf(mainPrefs.getString("WEB_SERVICE_VERSION", "1.4"));

            if (chosenItem != null) {

                //Name
                TextView cTextView = (TextView) this.findViewById(R.id.itemName);
                cTextView.setText(chosenItem.getName());

                //Description
                cTextView = (TextView) this.findViewById(R.id.itemDescription);
                cTextView.setText(chosenItem.getDescription());

                //Type
                cTextView = (TextView) this.findViewById(R.id.itemType);
                cTextView.setText(chosenItem.getType());

                //Part Number
                cTextView = (TextView) this.findViewById(R.id.itemPart);
                cTextView.setText(chosenItem.getPart());

                //Aisle
                cTextView = (TextView) this.findViewById(R.id.itemAisle);
                cTextView.setText(chosenItem.getAisle());

                //Shelf
                cTextView = (TextView) this.findViewById(R.id.itemShelf);
                cTextView.setText(chosenItem.getShelf());

                //Bin
                cTextView = (TextView) this.findViewById(R.id.itemBin);
                cTextView.setText(chosenItem.getBin());

                LinearLayout qtyLayout = (LinearLayout) this.findViewById(R.id.linearLayoutQuantity);
                TextView qtyLabel = (TextView) this.findViewById(R.id.label_itemQuantity);
                TextView qtyText = (TextView) this.findViewById(R.id.itemQuantity);

                //Quantity
                if (!ignoreInvQuantity) {
                    qtyText.setText(String.valueOf(chosenItem.getQuantity()));
                } else {
                    qtyLabel.setVisibility(View.GONE);
                    qtyText.setVisibility(View.GONE);
                    qtyLayout.setVisibility(View.GONE);
                }

                //Price
                NumberFormat priceFormat = NumberFormat.getCurrencyInstance(Locale.US);
                // The price is stored as text. For example, 12.5 is formatted as $12.50. Text that
                // does not parse throws here, so the price and the warehouse stay unset.
                float itemPrice = Float.parseFloat(chosenItem.getPrice());
                String formattedPrice = priceFormat.format(itemPrice);
                cTextView = (TextView) this.findViewById(R.id.itemPrice);
                cTextView.setText(formattedPrice);

                //Warehouse
                cTextView = (TextView) this.findViewById(R.id.warehouse);
                TextView wLabel = (TextView) this.findViewById(R.id.label_warehouse);
                // The default 1.7 becomes a float just above the double 1.7, so version 1.7 passes
                // and shows the warehouse code and name, for example code: name. Version 1.6 hides
                // both the value and its label.
                if (webServiceVersion >= 1.7) {
                    cTextView.setText(chosenItem.getWarehouse() + ": " + chosenItem.getWarehouseName());
                } else {
                    cTextView.setVisibility(View.GONE);
                    wLabel.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            LogManager.insertLog("onCreate(InventoryDetailActivity)", e.getMessage(), this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater actionInflator = getMenuInflater();
        actionInflator.inflate(R.menu.inventory_detail, menu);
        try {

            // Show the Up button in the action bar.
            ActionBar ab = getActionBar();
            ab.setHomeButtonEnabled(true);

        } catch (Exception e) {
            LogManager.insertLog("onCreateOptionsMenu(InventoryDetailActivity)", e.getMessage(), this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // No CLEAR_TOP flag is added here, unlike the Up handling of the other screens, so
                // activities above an existing inventory list are not cleared.
                Intent intent = new Intent(this, ListInventoryActivity.class);
                this.startActivity(intent);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(InventoryDetailActivity.this, GroupSettingsActivity.class));
                return true;
            case R.id.action_help:
                startActivity(new Intent(InventoryDetailActivity.this, HelpActivity.class));
                return true;
            case R.id.action_sync:
                //Take us to the Sync Activity
                TSFunction.openSyncActivity(this, false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
