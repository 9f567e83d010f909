package org.brivarix.ttoa.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brivarix.ttoa.R;

/**
 * Binds SettingsFragment's fields and listeners from the given root view; unbind() reverses this
 * and may run only once.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View view2131362263;

  private View view2131362186;

  private View view2131362025;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.notification = Utils.findRequiredView(source, R.id.notification_layout, "field 'notification'");
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.version_textview, "field 'versionTextView'", TextView.class);
    target.notificationLine = Utils.findRequiredView(source, R.id.notification_line, "field 'notificationLine'");
    // One lookup serves both the checkbox field and its checked-change listener, so the same view
    // is cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.notification_checkbox, "field 'notificationCheckBox' and method 'onNotificationCheckedChange'");
    target.notificationCheckBox = Utils.castView(view, R.id.notification_checkbox, "field 'notificationCheckBox'", CheckBox.class);
    view2131362263 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onNotificationCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.langsetting_layout, "method 'onLanguageClicked'");
    view2131362186 = view;
    // DebouncingOnClickListener merges rapid repeat taps into a single onLanguageClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disclaimer_layout, "method 'onDisclaimerClicked'");
    view2131362025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisclaimerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above catches any later call.
    this.target = null;

    target.notification = null;
    target.versionTextView = null;
    target.notificationLine = null;
    target.notificationCheckBox = null;
    ((CompoundButton) view2131362263).setOnCheckedChangeListener(null);
    view2131362263 = null;
    view2131362186.setOnClickListener(null);
    view2131362186 = null;
    view2131362025.setOnClickListener(null);
    view2131362025 = null;
  }
}
