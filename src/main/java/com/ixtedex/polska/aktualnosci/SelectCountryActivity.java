/*
 * Lists the country names from the country_names string array and, on a tap, opens
 * SelectNewspapersActivity with the code and name found at the tapped position. The names and
 * country_codes arrays are read by the same index, so they must keep the same length and order.
 * Whether any site is already stored decides if the next screen adds newspapers or runs the first
 * setup. The chosen app language is applied through LocaleHelper before any view is built.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

/**
 * Lists the countries of country_names/country_codes; a tap opens SelectNewspapersActivity for
 * that country.
 */
public class SelectCountryActivity extends AppCompatActivity {
    Activity activity;
    DatabaseHelper databaseHelper;
    String[] countryNames;
    /**
     * Paired by index with countryNames; a code array shorter than the names would throw on a tap
     * of the last rows.
     */
    String[] countryCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        activity = this;
        // The shared helper, queried on every tap so the ADD_NEWSPAPERS decision reflects sites
        // stored since this screen opened.
        databaseHelper = DatabaseHelper.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.select_country);

        countryNames = getResources().getStringArray(R.array.country_names);
        countryCodes = getResources().getStringArray(R.array.country_codes);

        ListView listView = findViewById(R.id.countryListView);
        // Each row is a country_item layout whose countryName text view gets the name at that
        // position.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.country_item, R.id.countryName, countryNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, SelectNewspapersActivity.class);
                // The code and name of the same position travel together, so the next screen never
                // gets a mismatched pair.
                intent.putExtra("COUNTRY_CODE", countryCodes[position]);
                intent.putExtra("COUNTRY_NAME_KEY", countryNames[position]);
                // Without the extra, SelectNewspapersActivity treats the import as the first
                // setup and saves the chosen country.
                if (!databaseHelper.getAllSite().isEmpty()) {
                    intent.putExtra("ADD_NEWSPAPERS", true);
                }
                // Starts with the slide animation from Utils rather than a plain startActivity.
                Utils.CustomStartActivity(activity, intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so this screen's resources use the language from Settings.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
