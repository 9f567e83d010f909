/*
 * Shows the attachment page of a form: one row per photo already on the shared FormInstance, each
 * with a delete button, plus empty rows whose button opens the photo picker. initData takes the
 * form instance from NewApplicationActivity or from CheckStatusActivity and sets the labels.
 * onResume clears and rebuilds every row from that instance's photo list, so the list is the
 * single source of what is shown. Camera and gallery results come back through onActivityResult,
 * where the photo is decoded at reduced size, watermarked and appended to the list; the rows for
 * it appear when the fragment resumes and rebuilds. A granted camera or storage permission reopens
 * the picker.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.AttachmentPhotoBean;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Setting;

public class FormPageFour extends FontResizeFragment {

	private TextView attachmentTitle;
	private TextView attachmentContent;
	private LinearLayout attachmentLayout;
	private Button saveButton;
    private Button addMoreButton;
    private Button nextButton;
    private ImageView attachment_imageview;
    /**
     * The inflater and parent from onCreateResizeView are kept so rows built later, in onResume
     * and in click handlers, inflate the same way.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private View view;
    
	private FormInstance formInstance;

    /**
     * Labels are looked up once in setLanguage and read by key whenever rows are built, so
     * setLanguage must run before loadData.
     */
    private ContentValues stringValues;
	
	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		view = inflater.inflate(R.layout.fragment_form_page_four, container, false);
		initView(view, container);
		return view;
	}
	
	
	private void initView(View view,ViewGroup container) {
		attachmentTitle = view.findViewById(R.id.attachment_title);
		attachmentContent = view.findViewById(R.id.attachment_content);
		attachmentLayout = view.findViewById(R.id.attachment_layout);
		
		saveButton = view.findViewById(R.id.save_button);
		saveButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				// Saving first clears the activity's static new-form flag, then writes the whole
				// form instance to the database.
				NewApplicationActivity.isNewFormPage = false;
				MyUtil.saveFormToDatabase(getActivity(), formInstance);			
			}
			
		});
		
		nextButton = view.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				
                // Asks the NewFormFragment hosted in R.id.container to switch to page index 4.
                NewFormFragment newFormFragment = (NewFormFragment) getActivity().getSupportFragmentManager().findFragmentById(
	                        R.id.container);
				newFormFragment.changePage(4);
			}
			
		});

	
	}
	
	
	@Override
	public void initData(Bundle savedInstanceState) {
		// Which activity hosts the page decides which static form instance is edited.
		if(getActivity() instanceof NewApplicationActivity){
			formInstance = NewApplicationActivity.formInstance;
		}else{
			formInstance = CheckStatusActivity.formInstance;
		}

        setLanguage();
    }	
						
    private void setLanguage() {	
		stringValues = new ContentValues();
		stringValues.put("titleAndButton", getString(R.string.upload_att_btn));
		stringValues.put("content", getString(R.string.upload_attachment));
		stringValues.put("add_more", getString(R.string.addmoreatt_btn));			
	    stringValues.put("delete", getString(R.string.delete_photo));		
		attachmentTitle.setText(stringValues.getAsString("titleAndButton"));
        attachmentContent.setText(stringValues.getAsString("content"));
    } 

    @Override
    public void onResume() {
        super.onResume();
        // Rows are cleared and rebuilt on every resume, so photos added in onActivityResult appear
        // and rows from the last build are not duplicated.
        attachmentLayout.removeAllViews();
        loadData(view, container);
    }

	private void loadData(View view, ViewGroup container){
		if(formInstance!=null){
    		if(formInstance.getAttachmentphoto_item().size()>0){                                                   
	            for(int i=0;i<formInstance.getAttachmentphoto_item().size();i++){
	                final View attachementImage=inflater.inflate(R.layout.upload_attachment,container,false);
	                // The bitmap is captured so the delete handler can find its own photo with
	                // equals instead of by index, since indexes shift as photos are removed.
	                final Bitmap mybitmap=formInstance.getAttachmentphoto_item().get(i).getBitmapcontent();
                    
                    final Button uploadPhotoButton=attachementImage.findViewById(R.id.upload_attachment_button);
                    uploadPhotoButton.setText(stringValues.getAsString("delete"));
                    uploadPhotoButton.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            for(int i=0;i<formInstance.getAttachmentphoto_item().size();i++){
                                if(formInstance.getAttachmentphoto_item().get(i).getBitmapcontent().equals(mybitmap)){
                                    formInstance.getAttachmentphoto_item().remove(i);
                                    // After a removal, an empty picker row may be added, and only
                                    // once per click because of the break.
                                    addOneDefaultView();
                                    break;
                                }
                            }
                            // The row is detached from whatever parent holds it at click time.
                            ViewGroup parent = (ViewGroup)attachementImage.getParent();
                            parent.removeView(attachementImage);
                        }     
                    });
                               
					attachment_imageview = attachementImage.findViewById(R.id.attachment_imageview);
					// The row shows a scaled thumbnail, not the full attached bitmap.
					attachment_imageview.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(),formInstance.getAttachmentphoto_item().get(i).getBitmapcontent(), 91, 60));
										
	                attachmentLayout.addView(attachementImage,attachmentLayout.getChildCount());
	            }
    		}
    		
            // Adds empty picker rows after the photo rows; see generateDefaultView for how many.
            generateDefaultView();

			addMoreButton=view.findViewById(R.id.add_more_button);
			addMoreButton.setText(stringValues.getAsString("add_more"));
			addMoreButton.setOnClickListener(new OnClickListener(){

		        @Override
		        public void onClick(View v) {
					// The child count includes photo rows and empty rows, so
					// MAX_ATTACHMENT_FILE_NUM limits both together; at the limit an error dialog
					// is shown instead.
					if(attachmentLayout.getChildCount()<Setting.MAX_ATTACHMENT_FILE_NUM)
					{
						final View attachementImage = inflater.inflate(R.layout.upload_attachment, container, false);
						Button uploadPhotoButton = attachementImage.findViewById(R.id.upload_attachment_button);
						uploadPhotoButton.setText(stringValues.getAsString("titleAndButton"));
						uploadPhotoButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								MyUtil.uploadPhotoPicker(getActivity(), FormPageFour.this);
							}
						});

						attachmentLayout.addView(attachementImage, attachmentLayout.getChildCount());
					}else
					{
						MyUtil.myAlertDialog(getActivity(),  getActivity().getResources().getString(R.string.error), getResources().getString(R.string.no_of_attachment_Checking));
					}
		        }
        
    		});
		}
    }

	
	public void generateDefaultView() {        		
		// Adds 1 minus the photo count rows: one empty row when there are no photos, and none once
		// there is at least one, because the bound is then zero or negative.
		for (int i = 0; i < 1 -formInstance.getAttachmentphoto_item().size(); i++) {
            final View attachementImage = inflater.inflate(R.layout.upload_attachment, container, false);
            Button uploadPhotoButton = attachementImage.findViewById(R.id.upload_attachment_button);
            uploadPhotoButton.setText(stringValues.getAsString("titleAndButton"));
            uploadPhotoButton.setOnClickListener(new OnClickListener() {

            		@Override
            		public void onClick(View view) {
	                MyUtil.uploadPhotoPicker(getActivity(), FormPageFour.this);
            		}
            	});

            attachmentLayout.addView(attachementImage, attachmentLayout.getChildCount());
        } 
    }
	
    public void addOneDefaultView(){      						
		// With fewer than two photos left, an empty row is inserted before the last child. The
		// delete handler calls this before it removes its own row, so that row is still counted;
		// for example, two children give index 1.
		if(formInstance.getAttachmentphoto_item().size()<2){
	        final View attachementImage=inflater.inflate(R.layout.upload_attachment, container, false);
	        Button uploadPhotoButton =attachementImage.findViewById(R.id.upload_attachment_button);
	        uploadPhotoButton.setText(stringValues.getAsString("titleAndButton"));
	        uploadPhotoButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				MyUtil.uploadPhotoPicker(getActivity(),FormPageFour.this);
			}
			
	        });
	        attachmentLayout.addView(attachementImage, attachmentLayout.getChildCount()-1);
		}
    }
    

   

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The camera writes to a fixed file name in SD_FOLDER; that file is deleted afterwards
		// whether or not a photo was taken.
		File pictureFile = new File(Setting.SD_FOLDER, "myphoto.jpg");
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = false;
		// resize the bitmap to smaller size
		option.inSampleSize = Setting.PICTURE_RESIZE_RATIO;
	
		switch (requestCode) { 
		    case Setting.CAMERA_REQUEST_CODE: 
		    	if (resultCode == Activity.RESULT_OK) {
		            Bitmap mybitmapPhoto = PhotoUtil.decodeFile(pictureFile.getAbsolutePath(), option, getActivity());
		            // if image not found, mybitmap will be null
		            if (mybitmapPhoto != null) {
		            	File folder = new File(Setting.SD_FOLDER);
			  			// Every file named myphoto.jpg is deleted once the photo has been decoded
			  			// into memory, so the next capture does not pick up an old file.
			  			File[] listOfFiles = folder.listFiles();
					    for (File file : listOfFiles) {
					        if (file.getName().equals("myphoto.jpg"))
					        	file.delete();
					    }

		            	Bitmap watermarkBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.watermark);

		            	Bitmap bmp =PhotoUtil.addWatermark(mybitmapPhoto, watermarkBitmap);
		            	// The watermarked camera photo is stored under the fixed name myphoto.jpg,
		            	// with an empty second argument.
		            	formInstance.getAttachmentphoto_item().add(new AttachmentPhotoBean(Setting.ATTACHMENT_OTHER, "", "myphoto.jpg",bmp));		            
		            }
		            else{
		                Toast.makeText(getActivity() ,getActivity().getResources().getString(R.string.phototakenfail), Toast.LENGTH_LONG).show();                                
		            }
		        }
		    	else {
		    		//If user does not take a photo, need to delete "myphoto.jpg", which is saved before calling camera apps for taking photo
		    		File folder = new File(Setting.SD_FOLDER);
		    		File[] listOfFiles = folder.listFiles();
		    		for (File file : listOfFiles) {
		    			if (file.getName().equals("myphoto.jpg"))
		    				file.delete();
		    		}
		    	}
		        break;
		    case Setting.GALLERY_REQUEST_CODE: 	        
		        if (resultCode == Activity.RESULT_OK){
		        	if(data!=null){
		    			Log.d("Build.VERSION.SDK_INT",Build.VERSION.SDK_INT+"!");
		    			
		    			// The picked content URI is resolved to a file path, and its last path
		    			// segment becomes the photo name; for example "/a/b/cat.jpg" gives
		    			// "cat.jpg".
		    			String path=PhotoUtil.getPath(getActivity(),data.getData());
		    			Bitmap mybitmap=PhotoUtil.decodeFile(path,option, getActivity());
		    			// A file that cannot be decoded gets the same toast as a missing one.
		    			if(mybitmap!=null){
		            		String[] tmpStr = path.split("/");
		    				String photoName=tmpStr[tmpStr.length-1];
		    				
		        			// Gallery photos get the same watermark as camera photos before they
		        			// are added to the form.
		        			formInstance.getAttachmentphoto_item().add(new AttachmentPhotoBean(Setting.ATTACHMENT_OTHER, "", photoName, PhotoUtil.addWatermark(mybitmap, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.watermark))));
		    			}else{
		                	Toast.makeText(getActivity() ,getActivity().getResources().getString(R.string.phototakenfail), Toast.LENGTH_LONG).show();                                
		    			}
		        	}
		        }
		        
		        break;
		    default:
			    break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Camera and storage permission results are handled the same way, and only the first
			// grant result is checked.
			case Setting.PERMISSION_REQUEST_CODE_CAMERA:
			case Setting.PERMISSION_REQUEST_CODE_STORAGE:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					// Once permission is granted, the picker opens again so the user does not have
					// to tap a second time.
					MyUtil.uploadPhotoPicker(getActivity(), this);
				}
				else{
					MyUtil.showToast(getString(R.string.permission_deny),getActivity());
				}
			}
		}
	}
}
