package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.Setting;

/**
 * Base of the app's fragments. The view is inflated under the Setting.currentFont theme, so a
 * reload after the font size changes shows the new size. initData runs once the view and
 * whatever onViewCreated binds exist.
 */
public abstract class FontResizeFragment extends Fragment {

    /**
     * The host activity, set on attach.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wrapping the theme in a cloned inflater applies the font only to this fragment's views.
        LayoutInflater li = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), Setting.currentFont));
        return onCreateResizeView(li, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    public abstract View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Replaces the host activity's R.id.container with fragment, handing it callBackData as its
     * arguments when not null. Only isAnimate adds a back stack entry.
     */
    public void fragmentTransaction(Fragment fragment, Bundle callBackData, boolean isAnimate) {
        if (callBackData != null) {
            fragment.setArguments(callBackData);
        }
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (isAnimate) {
            transaction.addToBackStack(null);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }
}
