/*
 * Zeroes the content insets of the Toolbar that holds an action bar's custom view, so the view can
 * reach the toolbar's edges; a null bar, view or parent leaves everything unchanged.
 */
package org.brivarix.ttoa.util;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class ToolbarUtils {
    public static void removeActionBarPadding(ActionBar actionBar) {
        if (actionBar != null) {
            View view = actionBar.getCustomView();
            if (view != null) {
                if (view.getParent() != null) {
                    Toolbar parent = (Toolbar) view.getParent();
                    if (parent != null) {
                        parent.setContentInsetsAbsolute(0, 0);
                    }
                }
            }
        }
    }
}
