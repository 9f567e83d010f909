/*
 * Presents the personal-data-collection statement and applicant declarations for the form in
 * NewApplicationActivity.formInstance, and enables the next button only when the required
 * checkboxes are ticked. onCreateResizeView inflates the layout and wires views and listeners
 * through initView. initData then binds forminstance, shows or hides the CR14 and CTT017 note
 * sections, and fills the texts from one of six branches chosen by form, trade name and trade
 * group ids. Each required checkbox listener either disables the button at once or re-runs
 * validCheckAll, which uses the same id predicates as initData, so the checks demanded match the
 * sections shown. The push checkbox only writes a flag to the shared form instance.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.tools.HtmlUtils;
import org.brivarix.ttoa.util.LanguageUtils;

public class PersonalDataCollectionFragment extends FontResizeFragment {
    private FormInstance forminstance;
    /**
     * The acknowledged, carefully-read, CR14 and CTT017 note boxes can gate the next button;
     * receivedPushCheckBox never does.
     */
    private CheckBox acknowledgedCheckbox, carefullyReadCheckBox, receivedPushCheckBox, cr14CheckBox,ctt017NoteCb;
    private Button nextButton;
    /**
     * tvCb1 to tvCb4 take the per-form label strings set in initData.
     */
    private TextView tvBody1, tvTitle2, tvBody2, tvBodyDeclare,tvTitleDeclare,tvCb1,tvCb2,tvCb3,tvCb4;
    private View cr14Container;
    private View ctt017NoteContainer;
    private View ctt017NoteContent;

    private static final int REQUEST_WRITE_STORAGE = 112;
    private static String TAG = "PermissionStorage";

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_data_collection, container, false);
        initView(view);
        return view;
    }

    /**
     * Recomputes the whole rule instead of trusting the box just ticked, so ticking one box while
     * another required box is still clear keeps the button disabled.
     */
    private void updateConfirmAppearance() {
        setEnableForNextButton(validCheckAll());
    }

    /**
     * The base rule needs carefully-read and acknowledged. Form-28 content returns there because
     * initData hides the CR14 container for it. Every other form also needs CR14, plus the CTT017
     * note box when that confirmation is enabled. Example: trade group 16 in a non-Em language,
     * with form id not 14 and trade name not 115, needs all four boxes; trade name 115 needs only
     * the first two.
     */
    private boolean validCheckAll() {
        boolean ret = carefullyReadCheckBox.isChecked() && acknowledgedCheckbox.isChecked();
        if (isForm28()) { // not need any cr14
            return ret;
        }
        ret = ret && cr14CheckBox.isChecked();
        if (isEnableCTT017Confirm()) {
            return ret && ctt017NoteCb.isChecked();
        }
        return ret;
    }

    private void initView(View view) {
        nextButton = view.findViewById(R.id.personal_data_collection_ok_tn);
        tvBody1 = view.findViewById(R.id.tvBody1);
        tvTitle2 = view.findViewById(R.id.tvTitle2);
        tvBody2 = view.findViewById(R.id.tvBody2);
        tvBodyDeclare = view.findViewById(R.id.tvBodyDeclare);
        tvTitleDeclare = view.findViewById(R.id.tvTitleDeclare);
        cr14CheckBox = view.findViewById(R.id.cr_14_check_box);
        cr14Container = view.findViewById(R.id.cr_14_container);
        ctt017NoteContainer = view.findViewById(R.id.ctt017NoteContainer);
        ctt017NoteContent = view.findViewById(R.id.ctt017noteContentTv);
        carefullyReadCheckBox = view.findViewById(R.id.carefull_read_checkbox);
        acknowledgedCheckbox = view.findViewById(R.id.acknowledged_checkbox);
        receivedPushCheckBox = view.findViewById(R.id.receive_push_checkbox);
        ctt017NoteCb = view.findViewById(R.id.ctt017NoteCb);
        tvCb1 = view.findViewById(R.id.tvCb1);
        tvCb2 = view.findViewById(R.id.tvCb2);
        tvCb3 = view.findViewById(R.id.tvCb3);
        tvCb4 = view.findViewById(R.id.tvCb4);
        // Moves on to NewFormFragment through the base class's fragmentTransaction; taps only
        // register while setEnableForNextButton(true) holds.
        nextButton.setOnClickListener(v -> {
            fragmentTransaction(new NewFormFragment(), null, true);
        });
        // Unchecking any required box disables the button at once without calling validCheckAll,
        // since one false term already fails the rule; checking re-evaluates all boxes. The three
        // required-box listeners below follow the same pattern.
        acknowledgedCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateConfirmAppearance();
            } else {
                setEnableForNextButton(false);
            }
        });
        carefullyReadCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateConfirmAppearance();
            } else {
                setEnableForNextButton(false);
            }
        });
        // Checked stores 0 and unchecked stores 1 in the shared form instance's receive-push
        // value; this box plays no part in enabling the button.
        receivedPushCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                NewApplicationActivity.formInstance.setReceivePush(0);
            } else {
                NewApplicationActivity.formInstance.setReceivePush(1);
            }
        });
        cr14CheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateConfirmAppearance();
            } else {
                setEnableForNextButton(false);
            }
        });
        ctt017NoteCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateConfirmAppearance();
            } else {
                setEnableForNextButton(false);
            }
        });
    }

    /**
     * Background and enabled state are always switched together, so the grey look matches a button
     * that ignores taps.
     */
    private void setEnableForNextButton(boolean enabled) {
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.button_background);
            nextButton.setEnabled(true);
        } else {
            nextButton.setBackgroundResource(android.R.color.darker_gray);
            nextButton.setEnabled(false);
        }
    }

    /**
     * These predicates compare raw ids from FormInstance; the three form-id checks and two
     * trade-group checks pick the text branch in initData.
     */
    private boolean isContentForm17() {
        return forminstance.getTradeGroupId() == 16;
    }

    private boolean isContentCTT017() {
        return forminstance.getFormId() == 8;
    }

    private boolean isContentCTT028() {
        return forminstance.getFormId() == 14;
    }

    private boolean isContentCTT029() {
        return  forminstance.getFormId() == 15;
    }

    private boolean isCR14Content() {
        return forminstance.getTradeGroupId() == 41;
    }

    private boolean isTradeForm28() {
        return forminstance.getTradeNameId() == 115;
    }

    /**
     * True when the trade name id is 115 or the form id is 14; used both to hide the CR14
     * container and to drop the CR14 box from validCheckAll.
     */
    private boolean isForm28() {
        return isTradeForm28() || isContentCTT028();
    }

    /**
     * Needs the fragment attached, since getActivity feeds the language check. It depends only on
     * trade group 16, not on the form id 8 that picks the CTT017 texts.
     */
    private boolean isEnableCTT017Confirm() {
        return isContentForm17() && !LanguageUtils.isEmLanguage(getActivity());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before any is* predicate or validCheckAll, which all read forminstance; the
        // page's temporary info in the shared instance is cleared on each call.
        forminstance = NewApplicationActivity.formInstance;
        forminstance.clearPageTempInfo();
        boolean showCTT017Confirm = isEnableCTT017Confirm();
        // Container and content visibility follow isEnableCTT017Confirm, the same condition
        // validCheckAll uses to require the note box.
        ctt017NoteContainer.setVisibility(showCTT017Confirm? View.VISIBLE : View.GONE);
        ctt017NoteContent.setVisibility(showCTT017Confirm? View.VISIBLE : View.GONE);

        cr14Container.setVisibility(isForm28() ? View.GONE : View.VISIBLE);

        // Branch order settles overlaps: a form id of 8, 14 or 15 picks its own texts before trade
        // group 16 or 41 is checked. For example, form id 8 in trade group 16 gets the CTT017
        // texts as well as the CTT017 note.
        if (isContentCTT017()) {
            tvBody1.setText(getString(R.string.personal_data_collection_statement_notice_ctt_017));
            tvTitleDeclare.setText(getString(R.string.declarations_by_applicant_title_ctt_017));
            tvBodyDeclare.setText(getString(R.string.declarations_by_applicant_ctt_017));
            tvTitle2.setText(getString(R.string.personal_data_collection_statement_title_ctt_017));
            tvBody2.setText(HtmlUtils.asHtml(getString(R.string.personal_data_collection_statement_content_ctt_017)));

            tvCb1.setText(getString(R.string.carefull_read_ctt_017));
            tvCb2.setText(getString(R.string.understand_requirements_of_presenting_ctt_017));
            tvCb3.setText(getString(R.string.personal_data_collection_receive_ctt_017));
            tvCb4.setText(getString(R.string.personal_data_collection_acknowledged_ctt_017));
        } else if (isContentCTT028()) {
            tvBody1.setText(getString(R.string.personal_data_collection_statement_notice_ctt_028));
            tvTitleDeclare.setText(getString(R.string.declarations_by_applicant_title_ctt_028));
            tvBodyDeclare.setText(getString(R.string.declarations_by_applicant_ctt_028));
            tvTitle2.setText(getString(R.string.personal_data_collection_statement_title_ctt_028));
            tvBody2.setText(HtmlUtils.asHtml(getString(R.string.personal_data_collection_statement_content_ctt_028)));

            tvCb1.setText(getString(R.string.carefull_read_ctt_028));
            tvCb3.setText(getString(R.string.personal_data_collection_receive_ctt_028));
            tvCb4.setText(getString(R.string.personal_data_collection_acknowledged_ctt_028));
        } else if (isContentCTT029()) {
            tvBody1.setText(getString(R.string.personal_data_collection_statement_notice_ctt_029));
            tvTitleDeclare.setText(getString(R.string.declarations_by_applicant_title_ctt_029));
            tvBodyDeclare.setText(getString(R.string.declarations_by_applicant_ctt_029));
            tvTitle2.setText(getString(R.string.personal_data_collection_statement_title_ctt_029));
            tvBody2.setText(HtmlUtils.asHtml(getString(R.string.personal_data_collection_statement_content_ctt_029)));

            tvCb1.setText(getString(R.string.carefull_read_ctt_029));
            tvCb2.setText(getString(R.string.understand_requirements_of_presenting_ctt_029));
            tvCb3.setText(getString(R.string.personal_data_collection_receive_ctt_029));
            tvCb4.setText(getString(R.string.personal_data_collection_acknowledged_ctt_029));
        } else if (isContentForm17()) {
            tvTitle2.setText(getString(R.string.personal_data_collection_statement_title));
            tvBody1.setText(getString(R.string.personal_data_collection_statement_notice_gondola));
            tvBody2.setText(getString(R.string.personal_data_collection_statement_content_gondola));
            tvBodyDeclare.setText(getString(R.string.declarations_by_applicant_gondola));
        } else if (isCR14Content()) {
            tvTitle2.setText(getString(R.string.personal_data_collection_statement_title));
            tvBody1.setText(getString(R.string.personal_data_collection_statement_notice));
            tvBody2.setText(getString(R.string.personal_data_collection_statement_content_cr14));
            tvBodyDeclare.setText(getString(R.string.declarations_by_applicant_cr14));
        } else {
            tvBody1.setText(getString(R.string.personal_data_collection_statement_notice));
            tvTitleDeclare.setText(getString(R.string.declarations_by_applicant_title));
            tvBodyDeclare.setText(getString(R.string.declarations_by_applicant));
            tvTitle2.setText(getString(R.string.personal_data_collection_statement_title));
            tvBody2.setText(HtmlUtils.asHtml(getString(R.string.personal_data_collection_statement_content)));

            tvCb1.setText(getString(R.string.carefull_read));
            tvCb2.setText(getString(R.string.understand_requirements_of_presenting));
            tvCb3.setText(getString(R.string.personal_data_collection_receive));
            tvCb4.setText(getString(R.string.personal_data_collection_acknowledged));
        }
    }
}
