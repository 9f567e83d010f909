/*
 * Inflates the new-application layout through an inflater themed with Setting.currentFont. It
 * calls initView on the inflated view and initData after the activity is created.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.Setting;

public class TestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cloning the inflater with a ContextThemeWrapper applies the font theme's styles to every
        // view inflated from this layout.
        LayoutInflater li = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), Setting.currentFont));
        View view = li.inflate(R.layout.fragment_new_application, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity has finished creating, so getActivity is available here.
        initData();
    }

    private void initView(View view) {

    }

    private void initData() {

    }
}
