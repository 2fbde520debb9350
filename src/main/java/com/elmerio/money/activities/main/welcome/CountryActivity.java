/*
 * Shows the countries from a bundled JSON asset and filters them as the user types. onCreate loads
 * the full list once into countries, gives the adapter a copy and attaches a fast scroller. Each
 * text change calls search, which builds a new filtered list from the full one. loadCountries is
 * static, and WelcomeActivity calls it too.
 */
package com.elmerio.money.activities.main.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.widget.EditText;

import com.elmerio.money.R;
import com.elmerio.money.adapters.others.TextWatcherAdapter;
import com.elmerio.money.adapters.recyclerView.CountriesAdapter;
import com.elmerio.money.models.CountriesModel;
import com.elmerio.money.ui.RecyclerViewFastScroller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The country list: a search narrows it, and a pick returns the country to the welcome screen.
 */
public class CountryActivity extends AppCompatActivity {
    private List<CountriesModel> countries;
    private CountriesAdapter adapter;

    /**
     * The countries shipped with the app, from assets/countries.json.
     */
    static List<CountriesModel> loadCountries(Context context) {
        // try-with-resources closes the reader even when parsing fails. The asset is decoded as
        // UTF-8.
        try (Reader reader = new InputStreamReader(context.getAssets().open("countries.json"), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<CountriesModel>>() {
            }.getType());
        } catch (IOException e) {
            // A missing or unreadable asset is rethrown unchecked, so callers get an exception and
            // no empty list.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        countries = loadCountries(this);
        RecyclerView list = findViewById(R.id.countries);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CountriesAdapter(this);
        // The adapter gets its own copy, so countries stays the full unfiltered source for search.
        adapter.setCountries(new ArrayList<>(countries));
        list.setAdapter(adapter);
        RecyclerViewFastScroller fastScroller = findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(list);
        EditText search = findViewById(R.id.search_input);
        search.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Leading and trailing spaces are trimmed, so " fr " is searched as "fr".
                search(editable.toString().trim());
            }
        });
    }

    void search(String query) {
        List<CountriesModel> found = new ArrayList<>();
        for (CountriesModel country : countries) {
            // The match is a case-insensitive substring anywhere in the name, so "ran" keeps both
            // France and Iran. An empty query matches every country.
            if (country.getName().toLowerCase().contains(query.toLowerCase())) found.add(country);
        }
        // An empty query passes null to the adapter, while found already holds the whole list.
        adapter.setSearchQuery(query.isEmpty() ? null : query);
        adapter.updateCountries(found);
    }
}
