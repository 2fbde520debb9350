/*
 * Shows countries with their dial codes, highlights the part of each name that matches the search
 * text, and returns the tapped country to the caller as an activity result before finishing. The
 * list is either replaced wholesale through setCountries or changed in place toward a new list
 * through updateCountries, which sends separate remove, insert and move notifications so the view
 * can animate. It also supplies the first letter of a row's name as the fast-scroller bubble text.
 */
package com.elmerio.money.adapters.recyclerView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.CountriesModel;
import com.elmerio.money.ui.RecyclerViewFastScroller.BubbleTextGetter;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BubbleTextGetter {

    List<CountriesModel> countries;
    Activity activity;
    /**
     * Null means no highlighting; setSearchQuery redraws all rows.
     */
    private String searchQuery;
    private LayoutInflater inflater;

    public CountriesAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setCountries(List<CountriesModel> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    public List<CountriesModel> getCountries() {
        return countries;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        notifyDataSetChanged();
    }

    /**
     * Changes the current list in place into the order of items in three passes: drop rows absent
     * from items, insert missing ones at their target index, then move each item to its target
     * index. Needs countries to be non-null and changeable, and relies on CountriesModel equality
     * for contains and indexOf.
     */
    public void updateCountries(List<CountriesModel> items) {
        // Walks backward so removing index i does not shift the indices still to be visited.
        for (int i = countries.size() - 1; i >= 0; i--) {
            final CountriesModel item = countries.get(i);
            if (!items.contains(item)) {
                countries.remove(i);
                notifyItemRemoved(i);
            }
        }
        // Example: current [B] and items [A,B]; B is kept by the first pass, then A is missing at
        // i 0 and is inserted there, giving [A,B].
        for (int i = 0, s = items.size(); i < s; i++) {
            CountriesModel item = items.get(i);
            if (!countries.contains(item)) {
                countries.add(i, item);
                notifyItemInserted(i);
            }
        }
        // Runs from the last target position down, taking each item from wherever it sits and
        // reinserting it at its target. Example: current [B,A], items [A,B]; toPosition 1 finds B
        // at 0 and moves it to 1, giving [A,B], and toPosition 0 finds A already in place.
        for (int toPosition = items.size() - 1; toPosition >= 0; toPosition--) {
            final CountriesModel item = items.get(toPosition);
            final int fromPosition = countries.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                final CountriesModel movedItem = countries.remove(fromPosition);
                countries.add(toPosition, movedItem);
                notifyItemMoved(fromPosition, toPosition);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_country_list, parent, false);
        return new CountriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountriesViewHolder countriesViewHolder = (CountriesViewHolder) holder;
        CountriesModel item = countries.get(position);
        String country = item.getName();
        countriesViewHolder.countryName.setText(country);
        String code = item.getDial_code();
        countriesViewHolder.countryCode.setText(code);
        // The plain text set above is replaced here by a span string, which is what the row
        // finally shows.
        SpannableString spannableName = SpannableString.valueOf(item.getName());
        if (searchQuery == null) {
            countriesViewHolder.countryName.setText(spannableName, TextView.BufferType.NORMAL);
        } else {
            // The match ignores case, and the span covers the query's length from the first match;
            // e.g. query "ger" in "Germany" colors and bolds indices 0 to 3.
            int index = TextUtils.indexOf(item.getName().toLowerCase(), searchQuery.toLowerCase());
            if (index >= 0) {
                spannableName.setSpan(
                        new ForegroundColorSpan(AppHelper.getColor(activity, R.color.colorPrimary)),
                        index, index + searchQuery.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableName.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        index, index + searchQuery.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            countriesViewHolder.countryName.setText(spannableName, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list, before setCountries runs, counts as zero rows.
        return countries != null ? countries.size() : 0;
    }

    @Override
    public String getBubbleText(int pos) {
        String letterChar = null;
        try {
            if (countries.size() > pos) {
                letterChar = Character.toString(countries.get(pos).getName().charAt(0));
            }
        } catch (Exception e) {
            AppHelper.logMessage();
            letterChar = e.getMessage();
        }
        return letterChar;
    }

    public class CountriesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.country_name) TextView countryName;
        @BindView(R.id.country_code) TextView countryCode;

        /**
         * Fonts are set once per holder, since holders are reused across rows.
         */
        CountriesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            countryName.setTypeface(AppHelper.getTypeface(activity, "Futura"));
            countryCode.setTypeface(AppHelper.getTypeface(activity, "Futura"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at tap time; an unset position or other failure is
                        // logged and the tap ignored.
                        CountriesModel item = countries.get(getAdapterPosition());
                        Intent intent = new Intent();
                        intent.putExtra("countryIso", item.getCode());
                        intent.putExtra("countryName", item.getName());
                        // The caller gets the ISO code under countryIso and the name under
                        // countryName, then this activity closes.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } catch (Exception e) {
                        AppHelper.logMessage();
                    }
                }
            });
        }
    }
}
