/*
 * Builds one editable work-experience record as a foldable card with six answers: start and end
 * dates picked through date dialogs, then four free-text fields. The constructors first load the
 * localized labels and then inflate the layout and wire the listeners, since the listeners and the
 * summary text read those labels. Folding switches between a detail view and a one-line summary
 * showing the year-month of each date. Records move in and out through setSavedData and
 * toJSONObject under the same six keys, and deletion goes through the supplied interface, which
 * also reports how many records exist.
 */
package org.brivarix.ttoa.view;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.interfaces.WorkingExperienceInterface;
import org.brivarix.ttoa.util.MyUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkingExperience extends FrameLayout {
    /**
     * Kept for inflation and for building the date picker dialogs inside the listeners.
     */
    private Context context;
    private ImageView foldButton;
    private LinearLayout yearLayout, detailLayout;
    private TextView index, yearFrom, yearTo, firstQuestion, secondQuestion, thirdQuestion, fourthQuestion, fifthQuestion, sixthQuestion;
    private Button firstAnswer, secondAnswer, deleteButton;
    private EditText thirdAnswer, fourthAnswer, fifthAnswer, sixthAnswer;

    private WorkingExperienceInterface workingExperienceInterface;
    private String languageId;
    /**
     * Localized label and format strings, filled by setLanguage before initView reads them.
     */
    private ContentValues stringValues;
    /**
     * The six answer widgets in question order, so that disableAllQuestion can loop over them.
     */
    private View[] answerViews;

    public WorkingExperience(Context context, WorkingExperienceInterface workingExperienceInterface, String languageId) {
        super(context);
        this.context = context;
        this.workingExperienceInterface=workingExperienceInterface;
        this.languageId=languageId;
        setLanguage();
        initView();
    }

    public WorkingExperience(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLanguage();
        initView();
    }

    /**
     * Must run before initView, because initView sets the default summary text from these values.
     */
    private void setLanguage(){
        stringValues=new ContentValues();
        stringValues.put("from_default", this.context.getString(R.string.from_default));
        stringValues.put("to_default", this.context.getString(R.string.to_default));
        stringValues.put("from", this.context.getString(R.string.from));
        stringValues.put("to", this.context.getString(R.string.to));
    }

    private void initView() {
        // Inflating with this view as parent attaches the layout to it and returns this view
        // itself, so root is this record.
        View root = LayoutInflater.from(context).inflate(R.layout.working_experience, this);

        index = findViewById(R.id.index_tv);

        foldButton = findViewById(R.id.fold_button);
        // The listener reads yearLayout and the other fields assigned further down, which works
        // only because clicks arrive after initView has finished.
        foldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yearLayout.getVisibility() == View.VISIBLE) {
                    yearLayout.setVisibility(View.GONE);
                    // Summary is visible, so the tap unfolds the card and the up arrow marks it as
                    // open.
                    detailLayout.setVisibility(View.VISIBLE);
                    foldButton.setImageResource(R.drawable.show_all_arrow_up);
                } else {
                    yearLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                    // Only the first seven characters of each date are kept, so "2020-03-15"
                    // becomes "2020-03" and fills the "from" format. StringUtils.substring clips
                    // to the text length, so a shorter or empty answer does not throw.
                    yearFrom.setText(String.format(stringValues.getAsString("from"), StringUtils.substring(firstAnswer.getText().toString(),0,7)));
                    yearTo.setText(String.format(stringValues.getAsString("to"), StringUtils.substring(secondAnswer.getText().toString(),0,7)));
                    foldButton.setImageResource(R.drawable.show_all_arrow_down);
                }
            }
        });

        yearLayout = findViewById(R.id.year_layout);
        detailLayout = findViewById(R.id.detail_layout);
        yearFrom = findViewById(R.id.year_from_tv);
        yearFrom.setText(stringValues.getAsString("from_default"));

        yearTo = findViewById(R.id.year_to_tv);
        yearTo.setText(stringValues.getAsString("to_default"));

        firstQuestion = findViewById(R.id.first_question_tv);
        secondQuestion = findViewById(R.id.second_question_tv);
        thirdQuestion = findViewById(R.id.third_question_tv);
        fourthQuestion = findViewById(R.id.fourth_question_tv);
        fifthQuestion = findViewById(R.id.fifth_question_tv);
        sixthQuestion = findViewById(R.id.sixth_question_tv);


        firstAnswer = findViewById(R.id.first_question_btn);
        secondAnswer = findViewById(R.id.second_question_btn);
        thirdAnswer = findViewById(R.id.third_question_et);
        fourthAnswer = findViewById(R.id.fourth_question_et);
        fifthAnswer = findViewById(R.id.fifth_question_et);
        sixthAnswer = findViewById(R.id.sixth_question_et);
        answerViews = new View[]{firstAnswer, secondAnswer, thirdAnswer, fourthAnswer, fifthAnswer, sixthAnswer};
        firstAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // An empty answer opens the picker on today's date.
                if(firstAnswer.getText().toString().equals("")){
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            firstAnswer.setText(MyUtil.toValidDateFormat(year, month+1, dayOfMonth));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    datePickerDialog.show();
                }else{
                    // Otherwise the stored text is read back as year-month-day. The dash split
                    // must give three numeric parts, or parseInt or the array index throws.
                    String[] tempDate = firstAnswer.getText().toString().split("-");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePickerDialog months count from zero, so one is added here and
                            // subtracted when reopening: a stored month "03" opens as 2 and comes
                            // back as 3.
                            firstAnswer.setText(MyUtil.toValidDateFormat(year, month+1, dayOfMonth));
                        }
                    }, Integer.parseInt(tempDate[0]), Integer.parseInt(tempDate[1])-1, Integer.parseInt(tempDate[2]));
                    datePickerDialog.show();
                }
            }
        });

        secondAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                if(secondAnswer.getText().toString().equals("")){
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            secondAnswer.setText(MyUtil.toValidDateFormat(year, month+1, dayOfMonth));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    datePickerDialog.show();
                }else{
                    String[] tempDate = secondAnswer.getText().toString().split("-");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            secondAnswer.setText(MyUtil.toValidDateFormat(year, month+1, dayOfMonth));
                        }
                    }, Integer.parseInt(tempDate[0]), Integer.parseInt(tempDate[1])-1, Integer.parseInt(tempDate[2]));
                    datePickerDialog.show();
                }
            }
        });

        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only deletes while more than one record exists, so the last remaining record
                // cannot be removed. The view is detached from its parent first, and then the
                // interface is told which record went away.
                if(workingExperienceInterface.getWorkingExperienceRecordNum() > 1){
                    ((ViewGroup)root.getParent()).removeView(root);
                    workingExperienceInterface.deleteWorkingExperienceRecord(WorkingExperience.this);
                }
            }
        });
    }

    /**
     * The empty-string concatenation turns the number into text, because passing a bare int to
     * setText would be read as a string resource id.
     */
    public void setIndexNum(int indexNum) {
        index.setText(indexNum + "");
    }

    /**
     * Makes the record read-only: all six answers are disabled and the delete button is hidden.
     */
    public void disableAllQuestion() {
        for (int i = 0; i < answerViews.length; i++) {
            answerViews[i].setEnabled(false);
        }
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Applies one style to the summary lines, question labels, answers and delete button, but not
     * to the index label or the fold arrow.
     */
    public void setTextAppearance(Context context, int appareanceId){
        yearFrom.setTextAppearance(context, appareanceId);
        yearTo.setTextAppearance(context, appareanceId);
        firstQuestion.setTextAppearance(context, appareanceId);
        secondQuestion.setTextAppearance(context, appareanceId);
        thirdQuestion.setTextAppearance(context, appareanceId);
        fourthQuestion.setTextAppearance(context, appareanceId);
        fifthQuestion.setTextAppearance(context, appareanceId);
        sixthQuestion.setTextAppearance(context, appareanceId);
        firstAnswer.setTextAppearance(context, appareanceId);
        secondAnswer.setTextAppearance(context, appareanceId);
        thirdAnswer.setTextAppearance(context, appareanceId);
        fourthAnswer.setTextAppearance(context, appareanceId);
        fifthAnswer.setTextAppearance(context, appareanceId);
        sixthAnswer.setTextAppearance(context, appareanceId);
        deleteButton.setTextAppearance(context, appareanceId);
    }

    /**
     * A null object leaves the fields unchanged. getString throws JSONException when any of the
     * six keys is missing, and the answers set before that key stay filled.
     */
    public void setSavedData(JSONObject savedData) throws JSONException {
        if(savedData!=null){
            firstAnswer.setText(savedData.getString("FD"));
            secondAnswer.setText(savedData.getString("ED"));
            thirdAnswer.setText(savedData.getString("CN"));
            fourthAnswer.setText(savedData.getString("CT"));
            fifthAnswer.setText(savedData.getString("L"));
            sixthAnswer.setText(savedData.getString("JT"));
            // Refreshes the folded summary the same way the fold button does, so a restored record
            // shows its dates even before it is folded.
            yearFrom.setText(String.format(stringValues.getAsString("from"), StringUtils.substring(firstAnswer.getText().toString(),0,7)));
            yearTo.setText(String.format(stringValues.getAsString("to"), StringUtils.substring(secondAnswer.getText().toString(),0,7)));
        }
    }

    /**
     * Writes the six answers under the same keys that setSavedData reads.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject workingExperience = new JSONObject();
        workingExperience.put("FD", firstAnswer.getText());
        workingExperience.put("ED", secondAnswer.getText());
        workingExperience.put("CN", thirdAnswer.getText());
        workingExperience.put("CT", fourthAnswer.getText());
        workingExperience.put("L", fifthAnswer.getText());
        workingExperience.put("JT", sixthAnswer.getText());

        return workingExperience;
    }

    public void setAllQuestion(ArrayList<String> questionList) {
    }
}
