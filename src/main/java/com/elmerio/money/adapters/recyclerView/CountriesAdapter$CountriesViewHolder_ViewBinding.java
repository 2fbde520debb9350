/*
 * Connects a country row holder's name and dial-code fields to the row's views when the holder is
 * built, and clears them on unbind so the holder stops pointing at those views. A missing or
 * wrongly typed view makes binding fail with a message naming the field.
 */
package com.elmerio.money.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class CountriesAdapter$CountriesViewHolder_ViewBinding implements Unbinder {
  private CountriesAdapter.CountriesViewHolder target;

  @UiThread
  public CountriesAdapter$CountriesViewHolder_ViewBinding(CountriesAdapter.CountriesViewHolder target, View source) {
    this.target = target;

    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountriesAdapter.CountriesViewHolder target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryName = null;
    target.countryCode = null;
  }
}
