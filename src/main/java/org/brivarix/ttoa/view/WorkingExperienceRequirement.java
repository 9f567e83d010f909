/*
 * Manages a growing list of attachment rows, each with an upload button that opens a photo picker
 * through MyUtil for the given fragment. An add-more button appends rows until the row count
 * reaches Setting.MAX_ATTACHMENT_FILE_REQUIREMENT, after which it shows an error dialog instead.
 * The constructor does not create any row, so the caller must call generateDefaultView to add the
 * first one.
 */
package org.brivarix.ttoa.view;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.interfaces.WorkingExperienceInterface;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class WorkingExperienceRequirement extends FrameLayout {
    private Context context;
    private Button addMoreButton;
    private LinearLayout attachmentLayout;
    /**
     * Holds this view so the anonymous click listener, where "this" is the listener itself, can
     * still pass this view as the inflation parent.
     */
    private ViewGroup viewGroup;

    private WorkingExperienceInterface workingExperienceInterface;
    private String languageId;
    private ContentValues stringValues;

    /**
     * The fragment handed to the photo picker, presumably so picked images are delivered back to
     * it.
     */
    private Fragment myfragment;

    public WorkingExperienceRequirement(Context context, WorkingExperienceInterface workingExperienceInterface, String languageId, Fragment myfragment) {
        super(context);
        this.context = context;
        this.workingExperienceInterface=workingExperienceInterface;
        this.languageId=languageId;
        this.myfragment=myfragment;
        setLanguage();
        initView();
    }

    public WorkingExperienceRequirement(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLanguage();
        initView();
    }

    private void setLanguage(){
        stringValues=new ContentValues();
        stringValues.put("from_default", this.context.getString(R.string.from_default));
        stringValues.put("to_default", this.context.getString(R.string.to_default));
        stringValues.put("from", this.context.getString(R.string.from));
        stringValues.put("to", this.context.getString(R.string.to));
        stringValues.put("titleAndButton", this.context.getString(R.string.upload_att_btn));
        stringValues.put("add_more", this.context.getString(R.string.addmoreatt_btn));
    }

    public void setTextAppearance(Context context, int appareanceId){
        addMoreButton.setTextAppearance(context, appareanceId);
    }

    /**
     * Adds one upload row at the end of the list. The add-more button does not count rows added
     * here separately, so they take up part of the same limit.
     */
    public void generateDefaultView(){
        // Inflating with a parent but with attachToRoot false gives the row layout params that fit
        // this view, and the row is then added to attachmentLayout instead.
        final View root = LayoutInflater.from(context).inflate(R.layout.upload_attachment, viewGroup, false);
        Button uploadButton = root.findViewById(R.id.upload_attachment_button);
        uploadButton.setText(stringValues.getAsString("titleAndButton"));
        uploadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtil.uploadPhotoPicker(context , myfragment);
            }
        });
        attachmentLayout.addView(root, attachmentLayout.getChildCount() );
    }

    private void initView() {
        // Set before inflation, because the add-more listener below inflates rows against this
        // field.
        viewGroup = this;
        View root = LayoutInflater.from(context).inflate(R.layout.working_experience_requirement, this);
        attachmentLayout = root.findViewById(R.id.attachment_layout);
        addMoreButton = root.findViewById(R.id.add_more_button);
        addMoreButton.setText(stringValues.getAsString("add_more"));
        addMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are added only while fewer than the limit exist. With a limit of 3, clicks
                // at 0, 1 and 2 rows each add one row, and a click at 3 rows shows the alert.
                if(attachmentLayout.getChildCount() < Setting.MAX_ATTACHMENT_FILE_REQUIREMENT){
                    View root = LayoutInflater.from(context).inflate(R.layout.upload_attachment, viewGroup, false);
                    Button uploadButton = root.findViewById(R.id.upload_attachment_button);
                    uploadButton.setText(stringValues.getAsString("titleAndButton"));
                    uploadButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyUtil.uploadPhotoPicker(context , myfragment);
                        }
                    });
                    // Inserting at the current child count puts the new row after all existing
                    // ones.
                    attachmentLayout.addView(root, attachmentLayout.getChildCount() );
                }else{
                    MyUtil.myAlertDialog(context, context.getResources().getString(R.string.error), getResources().getString(R.string.no_of_attachment_Checking));
                }
            }
        });
    }
}
