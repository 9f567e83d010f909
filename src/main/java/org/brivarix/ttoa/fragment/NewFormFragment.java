/*
 * Hosts a five-step form in which a row of top-bar buttons, each tagged with its index, switches
 * the child in content_layout among FormPageOne to FormPageFive. Every page change goes through a
 * button click. onClick records the index and hides all titles, then fragmentTransaction shows and
 * animates the chosen title and replaces the child. On creation it adjusts static state on its
 * host: for NewApplicationActivity it may reset to step one and fill a missing language id, and
 * for a rejected form in CheckStatusActivity it sets a new time-based app id. Those flags are
 * cleared when the fragment or its view is destroyed.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.util.MyUtil;

public class NewFormFragment extends FontResizeFragment implements
        View.OnClickListener {

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Indexes into topBarButtons, matching the tag each button carries.
     */
    public static final int FIRST_FRAGMENT = 0;
    public static final int SECOND_FRAGMENT = 1;
    public static final int THIRD_FRAGMENT = 2;
    public static final int FOURTH_FRAGMENT = 3;
    public static final int FIFTH_FRAGMENT = 4;

    /**
     * Read by the runnable posted in initView, so a re-created view reopens the step last chosen.
     */
    public int currentFragmentIndex = FIRST_FRAGMENT;

    private Activity activity;
    public List<TopBarButton> topBarButtons;

    /**
     * Pairs a step's icon button with its title text, which is visible only for the selected step.
     */
    private class TopBarButton {
        Button iconButton;
        TextView titleText;
    }

    private final int ANIMATION_DURATION = 400;

    /**
     * Both arrays must have the same length and order, since index i of each forms step i.
     */
    private int[] buttonResourceId = {R.id.first_form_button,
            R.id.second_form_button, R.id.third_form_button,
            R.id.fourth_form_button, R.id.fifth_form_button,};
    private int[] textResourceId = {R.id.first_form_text,
            R.id.second_form_text, R.id.third_form_text, R.id.fourth_form_text,
            R.id.fifth_form_text,};

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        activity = getActivity();
        if (activity instanceof NewApplicationActivity) {
            // isNewFormPage is static on the activity, so only the first creation resets to step
            // one, while a re-created view keeps currentFragmentIndex.
            if (!NewApplicationActivity.isNewFormPage) {
                currentFragmentIndex = FIRST_FRAGMENT;
                NewApplicationActivity.isNewFormPage = true;
                ((NewApplicationActivity) activity).setActionBarBackToExit();
            }
            // An empty or null language id is filled from the current language setting.
            if (StringUtils.isEmpty(NewApplicationActivity.formInstance
                    .getLanguageId())) {
                NewApplicationActivity.formInstance
                        .setLanguageId(MyUtil.getCurrentLanguageId(getActivity()));
            }

        } else if (activity instanceof CheckStatusActivity) {
            // Each creation while editing a rejected form stamps a new app id from the current
            // time in milliseconds.
            if (CheckStatusActivity.isEditingRejectForm) {
                // unique id for rejected form
                CheckStatusActivity.formInstance.setAppId(""
                        + System.currentTimeMillis());

            }
            ((CheckStatusActivity) activity).setActionBarBackToExit();
        }

        View view = inflater.inflate(R.layout.fragment_new_form, container,
                false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag so the next NewFormFragment in NewApplicationActivity starts again at
        // step one.
        if (activity instanceof NewApplicationActivity) {
            NewApplicationActivity.isNewFormPage = false;
        }
    }

    private void initView(View view) {
        topBarButtons = new ArrayList<NewFormFragment.TopBarButton>();
        for (int i = 0; i < buttonResourceId.length; i++) {
            TopBarButton topBarButton = new TopBarButton();
            topBarButton.iconButton = view
                    .findViewById(buttonResourceId[i]);
            topBarButton.iconButton.setOnClickListener(this);
            topBarButton.iconButton.setTag(i);
            topBarButton.titleText = view.findViewById(textResourceId[i]);
            topBarButtons.add(topBarButton);
        }

        // Posted so the first page switch runs after the view hierarchy is attached.
        view.post(new Runnable() {

            @Override
            public void run() {
                changePage(currentFragmentIndex);
            }
        });
    }

    public void changePage(int changeToIndex) {
        // Switches by simulating a tap, so the index and titles are updated through onClick; the
        // index must be 0 to 4.
        topBarButtons.get(changeToIndex).iconButton.performClick();
    }

    /**
     * @Description: Replace child fragment.
     */
    public void fragmentTransaction(int fragmentIndex, Bundle callBackData, boolean isAnimate) {
        // Any index outside 0 to 4 falls to the default branch and opens the first page.
        Fragment fragment = null;
        switch (fragmentIndex) {
            case FIRST_FRAGMENT:
            default:
                fragment = new FormPageOne();
                topBarButtons.get(FIRST_FRAGMENT).titleText
                        .setVisibility(View.VISIBLE);
                startTopBarButtonAnimation(topBarButtons, FIRST_FRAGMENT);

                break;
            case SECOND_FRAGMENT:
                fragment = new FormPageTwo();
                topBarButtons.get(SECOND_FRAGMENT).titleText
                        .setVisibility(View.VISIBLE);
                startTopBarButtonAnimation(topBarButtons, SECOND_FRAGMENT);
                break;
            case THIRD_FRAGMENT:
                fragment = new FormPageThree();
                topBarButtons.get(THIRD_FRAGMENT).titleText
                        .setVisibility(View.VISIBLE);
                startTopBarButtonAnimation(topBarButtons, THIRD_FRAGMENT);
                break;
            case FOURTH_FRAGMENT:
                fragment = new FormPageFour();
                topBarButtons.get(FOURTH_FRAGMENT).titleText
                        .setVisibility(View.VISIBLE);
                startTopBarButtonAnimation(topBarButtons, FOURTH_FRAGMENT);
                break;
            case FIFTH_FRAGMENT:
                fragment = new FormPageFive();
                topBarButtons.get(FIFTH_FRAGMENT).titleText
                        .setVisibility(View.VISIBLE);
                startTopBarButtonAnimation(topBarButtons, FIFTH_FRAGMENT);
                break;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Arguments are set only when given; onClick always passes null.
        if (callBackData != null) {
            fragment.setArguments(callBackData);
        }

        transaction.replace(R.id.content_layout, fragment);

        // Only animated switches go on the back stack; onClick passes false, so tab switches
        // replace the child without history.
        if (isAnimate) {
            transaction.addToBackStack(null);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The tag set in initView gives the index; for example, tapping the third button sets 2
        // and opens FormPageThree.
        currentFragmentIndex = (Integer) v.getTag();
        for (int i = 0; i < topBarButtons.size(); i++) {
            topBarButtons.get(i).titleText.setVisibility(View.GONE);
        }

        fragmentTransaction(currentFragmentIndex, null, false);

    }

    /**
     * Fades in the chosen title with topbarbutton_anim and slides each later button in from the
     * left by the title's width over 400 ms. For example, pos 1 slides the buttons at 2, 3 and 4.
     */
    private void startTopBarButtonAnimation(List<TopBarButton> topBars, int pos) {
        Animation textAnim = AnimationUtils.loadAnimation(activity,
                R.anim.topbarbutton_anim);

        (topBars.get(pos).titleText).setAnimation(textAnim);

        // slide the buttons after the selected one into place
        TranslateAnimation translateAnimation = new TranslateAnimation(
                -topBars.get(pos).titleText.getWidth(), 0, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(ANIMATION_DURATION);

        textAnim.start();
        for (int i = pos + 1; i < topBars.size(); i++) {
            topBars.get(i).iconButton.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the rejected-form flag when this view goes away, so a later form page gets a new
        // app id only if the flag is set again.
        if (CheckStatusActivity.isEditingRejectForm) {
            CheckStatusActivity.isEditingRejectForm = false;
        }
    }
}
