/*
 * Binds the twenty views of WelcomeActivity's phone-number and code-verification screens to its
 * fields, and sets every field back to null on unbind. Several field names differ from their
 * layout ids, for example phoneNumberWrapper comes from phoneNumberTv and inputOtpWrapper from
 * verfiyET. Search by id, not by field name, when changing the layout. There are two parallel sets
 * of next button and progress view, a plain one and a Kit one, bound to separate ids. Each lookup
 * throws when the view is missing or has another class, so every id listed here must exist in the
 * inflated layout with a compatible type.
 */
package com.elmerio.money.activities.main.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;
import com.elmerio.money.ui.CustomProgressView;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // The field name says wrapper, but the view is the AppCompatEditText with id phoneNumberTv
    // itself.
    target.phoneNumberWrapper = Utils.findRequiredViewAsType(source, R.id.phoneNumberTv, "field 'phoneNumberWrapper'", AppCompatEditText.class);
    target.inputOtpWrapper = Utils.findRequiredViewAsType(source, R.id.verfiyET, "field 'inputOtpWrapper'", TextInputEditText.class);
    // btnNext and btnNextKit come from different ids, so a layout must contain both buttons.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.verifyNumberBtn, "field 'btnNext'", AppCompatTextView.class);
    target.btnNextKit = Utils.findRequiredViewAsType(source, R.id.verifyNumberBtnKit, "field 'btnNextKit'", AppCompatTextView.class);
    // Both progress views must be the project's CustomProgressView; any other class makes this
    // lookup throw.
    target.progressBarLoad = Utils.findRequiredViewAsType(source, R.id.progressVerifyNumber, "field 'progressBarLoad'", CustomProgressView.class);
    target.progressBarLoadKit = Utils.findRequiredViewAsType(source, R.id.progressVerifyNumberKit, "field 'progressBarLoadKit'", CustomProgressView.class);
    // Both the change-number and verify controls are image views, not buttons, despite their
    // names.
    target.changeNumberBtn = Utils.findRequiredViewAsType(source, R.id.changeNumberBtn, "field 'changeNumberBtn'", AppCompatImageView.class);
    target.btnVerifyOtp = Utils.findRequiredViewAsType(source, R.id.verifyBtn, "field 'btnVerifyOtp'", AppCompatImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.textViewShowTime = Utils.findRequiredViewAsType(source, R.id.waitingTV, "field 'textViewShowTime'", TextView.class);
    // The capitalized field name ResendBtn maps to the resendOtpTxt id and is a TextView.
    target.ResendBtn = Utils.findRequiredViewAsType(source, R.id.resendOtpTxt, "field 'ResendBtn'", TextView.class);
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.countryCode, "field 'countryCode'", AppCompatTextView.class);
    target.shortDescriptionPhone = Utils.findRequiredViewAsType(source, R.id.shortDescriptionPhone, "field 'shortDescriptionPhone'", AppCompatTextView.class);
    target.countryName = Utils.findRequiredViewAsType(source, R.id.countryName, "field 'countryName'", AppCompatTextView.class);
    target.currentMobileNumber = Utils.findRequiredViewAsType(source, R.id.currentMobileNumberTv, "field 'currentMobileNumber'", TextView.class);
    // The two scroll views come from the phone-number layout and the verification layout, and both
    // are required to be present together.
    target.numberPhoneLayoutSv = Utils.findRequiredViewAsType(source, R.id.phoneNumberLayoutSv, "field 'numberPhoneLayoutSv'", NestedScrollView.class);
    target.layoutVerificationSv = Utils.findRequiredViewAsType(source, R.id.layoutVerificationSv, "field 'layoutVerificationSv'", NestedScrollView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    // The field name LogoWelcome maps to the lower-case id logoWelcome and is a LinearLayout.
    target.LogoWelcome = Utils.findRequiredViewAsType(source, R.id.logoWelcome, "field 'LogoWelcome'", LinearLayout.class);
    target.registrationTerms = Utils.findRequiredViewAsType(source, R.id.registrationTerms, "field 'registrationTerms'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // Unbinding twice fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Every field assigned in the constructor is reset here, so a new binding must also be added
    // to this list.
    target.phoneNumberWrapper = null;
    target.inputOtpWrapper = null;
    target.btnNext = null;
    target.btnNextKit = null;
    target.progressBarLoad = null;
    target.progressBarLoadKit = null;
    target.changeNumberBtn = null;
    target.btnVerifyOtp = null;
    target.viewPager = null;
    target.textViewShowTime = null;
    target.ResendBtn = null;
    target.countryCode = null;
    target.shortDescriptionPhone = null;
    target.countryName = null;
    target.currentMobileNumber = null;
    target.numberPhoneLayoutSv = null;
    target.layoutVerificationSv = null;
    target.toolbarTitle = null;
    target.LogoWelcome = null;
    target.registrationTerms = null;
  }
}
