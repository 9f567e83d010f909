/*
 * Attaches SettingsFragment to its inflated views and routes their events to it. The constructor
 * looks up each required view by id, fills the fragment's fields, and wires the notification
 * checkbox and the language and disclaimer rows to fragment methods. The views that carry
 * listeners are kept in this object so unbind can detach them later. unbind clears every field and
 * listener, and it may run only once per binding.
 */
package org.brivarix.ttoa.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brivarix.ttoa.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private SettingsFragment target;

  /**
   * Kept only so unbind can remove the checked-change listener; the fragment's own
   * notificationCheckBox field is nulled independently.
   */
  private View viewNotificationCheckbox;

  private View viewLangsettingLayout;

  private View viewDisclaimerLayout;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the quoted description if the id is absent,
    // so a layout missing any of these ids stops binding here.
    target.notification = Utils.findRequiredView(source, R.id.notification_layout, "field 'notification'");
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.version_textview, "field 'versionTextView'", TextView.class);
    target.notificationLine = Utils.findRequiredView(source, R.id.notification_line, "field 'notificationLine'");
    // The checkbox is both a field and an event source, so the description names both; castView
    // then checks that it really is a CheckBox.
    view = Utils.findRequiredView(source, R.id.notification_checkbox, "field 'notificationCheckBox' and method 'onNotificationCheckedChange'");
    target.notificationCheckBox = Utils.castView(view, R.id.notification_checkbox, "field 'notificationCheckBox'", CheckBox.class);
    viewNotificationCheckbox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onNotificationCheckedChange(button, checked);
      }
    });
    // The language row has a click handler but no fragment field, so this binding's own field is
    // the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.langsetting_layout, "method 'onLanguageClicked'");
    viewLangsettingLayout = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.disclaimer_layout, "method 'onDisclaimerClicked'");
    viewDisclaimerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDisclaimerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets means a failure partway through still marks the
    // binding as cleared.
    this.target = null;

    target.notification = null;
    target.versionTextView = null;
    target.notificationLine = null;
    target.notificationCheckBox = null;
    ((CompoundButton) viewNotificationCheckbox).setOnCheckedChangeListener(null);
    viewNotificationCheckbox = null;
    viewLangsettingLayout.setOnClickListener(null);
    viewLangsettingLayout = null;
    viewDisclaimerLayout.setOnClickListener(null);
    viewDisclaimerLayout = null;
  }
}
