/*
 * Builds the editable third page of an application form as an Android fragment. It reads the
 * sessions, questions and preset answers for page "3" from a local SQLite template and turns each
 * one into views inside formLayout. Answers live in a map from session id to a JSON array of
 * objects holding QID, AID (the chosen preset, -1 for none) and AC (free text), and listeners on
 * each view write edits straight into those objects. Questions of answer type 5 become photo
 * attachment slots whose views are found again through string tags kept in parallel lists, and
 * onActivityResult fills the slot at currentPos1 with a camera or gallery picture. initForm must
 * run before initView, because initView appends to mainLayout and uses styles that initForm sets;
 * saveData, run on pause and on Save, hands the map back to the form instance.
 */
package org.brivarix.ttoa.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.AttachmentPhotoBean;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.beans.SavedAnswerHolder;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.interfaces.CICTextWatcher;
import org.brivarix.ttoa.interfaces.WorkingExperienceInterface;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.date_picker.DatePicker;
import org.brivarix.ttoa.util.date_picker.SpinnerDatePickerDialogBuilder;
import org.brivarix.ttoa.view.WorkingExperience;
import org.brivarix.ttoa.view.WorkingExperienceRequirement;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the working-experience callbacks by exposing the attachment slot count and removing
 * entries from workingExperienceList.
 */
public class FormPageThree extends FontResizeFragment implements
        WorkingExperienceInterface {

	/**
	 * Bound as the page_no argument in every template query, so only rows for this page are read.
	 */
	private final String PAGE_NUM = "3";
	/**
	 * Number of attachment slots the page holds, filled or empty. It starts at the saved photo
	 * count, is raised to 1 when there are none, and moves by one with each added or deleted slot.
	 */
	private int workingExperienceRecordNum = 0;
	private ArrayList<WorkingExperienceRequirement> workingExperienceList;
	/**
	 * Recreated empty on every saveData call and passed to the form instance.
	 */
	private JSONArray workingExperienceJSONArray;
	private FormInstance formInstance;
	/**
	 * Session id to a JSON array of answer objects {QID, AID, AC}; taken from the form instance in
	 * onCreateResizeView and handed back by saveData.
	 */
	private Map<Integer, JSONArray> answerMap;

	/**
	 * Parallel tag lists: entry n of each names the container, image view and upload button of the
	 * n-th attachment slot in creation order, so onActivityResult can find a slot's views with
	 * findViewWithTag.
	 */
	private List<String> imageViewIDList1, containerList1, imageViewIDList2,
			uploadButtonList1;
	private int numberOfButton = 1;
	/**
	 * Set to 1 or 2 by the upload buttons re-created after a delete, depending on whether their
	 * tag contains UploadButton1; reset to -1 by initForm.
	 */
	private int type = -1;
	/**
	 * Index into the tag lists of the next slot to receive a picture; saved photos advance it
	 * during initForm so that the first empty slot is targeted next.
	 */
	private int currentPos1 = 0;
	/**
	 * Suffix for new tags. It only grows, so a slot re-created after a delete gets a fresh tag
	 * instead of reusing one that was removed.
	 */
	private int numberOfImageView1 = 0;
	/**
	 * Count of attachment slot views now in the layout; when a delete brings it below 1, a fresh
	 * empty slot is inserted.
	 */
	private int numberOfView = 0;
	/**
	 * The add-more button of the last answer-type-5 question built; delete handlers look up its
	 * position to place a replacement slot in front of it.
	 */
	private Button addMoreAttButton;
	private FormDatabaseManager formDatabaseManager;
	private SQLiteDatabase formDatabase;
	private ArrayList<String> workingExperienceQuestionList;
	/**
	 * Language-specific column names picked in initFontSizeAndLayoutParams and concatenated into
	 * the SQL text; they come only from the fixed names in that switch.
	 */
	private String sessionColumnName;
	private String questionColumnName;
	private String presetAnswerColumnName;
	/**
	 * Timestamp string from the "DT" preference, or a fixed default string when none is stored;
	 * used by the session-9 rule.
	 */
	String updateDT;
	private ViewGroup container;
	private FragmentActivity activity;
	/**
	 * Localized labels keyed by short names, refilled on every initForm call.
	 */
	private ContentValues stringValues;
	private String lang;
	/**
	 * Style resources chosen from Setting.currentFont; the grey body style is used for question
	 * labels in view-only mode.
	 */
	private int titleStyle, bodyTextStyle, bodyTextStyleGrey;
	private LayoutParams titleLayoutParams, bodyLayoutParams,
			bodyLayoutParamsNoTop, bodyLayoutParamsMinusTop, buttonLayoutParams;
	private Context mContext;
	private LinearLayout formLayout, mainLayout;
	/**
	 * Checkboxes ticked by default on a fresh form; their preset ids are written into the answers
	 * once, by the setCheckBox block at the end of initForm.
	 */
	private CheckBox firstCheckbox, traditionalCheckBox;
	/**
	 * One-shot flag: cleared as soon as any session is found already in answerMap, or after the
	 * defaults are written, so defaults are stored at most once per fragment instance.
	 */
	private boolean setCheckBox = true;

	public FormPageThree() {
		// Required empty public constructor
	}

	/**
	 * Takes the shared form instance from NewApplicationActivity when that activity hosts the
	 * fragment and from CheckStatusActivity otherwise, then builds the editable form and adds the
	 * bottom buttons. When the form has no language id, the current app language is passed
	 * instead.
	 */
	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		if (activity instanceof NewApplicationActivity) {
			formInstance = NewApplicationActivity.formInstance;
		} else {
			formInstance = CheckStatusActivity.formInstance;
		}
		answerMap = formInstance.getAnswerMap();

		this.container = container;
		View rootView = inflater.inflate(R.layout.fragment_form_page_three,
				container, false);
		if (StringUtils.isEmpty(formInstance.getLanguageId())) {
			initForm(rootView, activity, formInstance, answerMap, false,
					MyUtil.getCurrentLanguageId(activity));
		} else {
			initForm(rootView, activity, formInstance, answerMap, false,
					formInstance.getLanguageId());
		}

		// Must follow initForm: initView adds to mainLayout and uses bodyTextStyle, both set
		// during initForm.
		initView(rootView);

		return rootView;
	}

	/**
	 * Sets the text styles from the current font theme, picks the question, preset-answer and
	 * session column names from the "lang" preference (the languageId argument is not read),
	 * stores localized labels into stringValues and builds the shared layout params. A theme other
	 * than the three listed leaves the style fields unchanged, which is 0 on first use.
	 */
	private void initFontSizeAndLayoutParams(Context context, String languageId, ContentValues stringValues) {
		switch (Setting.currentFont) {
		case R.style.Theme_Large:
			titleStyle = R.style.large_section_title;
			bodyTextStyle = R.style.large_body_text;
			bodyTextStyleGrey=R.style.large_body_text_grey;
			break;
		case R.style.Theme_Medium:
			titleStyle = R.style.medium_section_title;
			bodyTextStyle = R.style.medium_body_text;
			bodyTextStyleGrey=R.style.medium_body_text_grey;
			break;
		case R.style.Theme_Small:
			titleStyle = R.style.small_section_title;
			bodyTextStyle = R.style.small_body_text;
			bodyTextStyleGrey=R.style.small_body_text_grey;
			break;
		}
		lang = Pref.getStringPref(context, "lang");
		// Unrecognized language codes reach the default branch, which uses the same Nepali columns
		// as "ne".
		switch (lang) {
		case "en":
			questionColumnName = "name";
			presetAnswerColumnName = "content";
			sessionColumnName = "sess_name";
			break;
		case "cn":
			questionColumnName = "scname";
			presetAnswerColumnName = "sccontent";
			sessionColumnName = "sess_scname";
			break;
		case "ne":
			questionColumnName = "nepaliname";
			presetAnswerColumnName = "nepalicontent";
			sessionColumnName = "sess_nepaliname";
			break;
		case "hi":
			questionColumnName = "hindiname";
			presetAnswerColumnName = "hindicontent";
			sessionColumnName = "sess_hindiname";
			break;
		case "ur":
			questionColumnName = "urduname";
			presetAnswerColumnName = "urducontent";
			sessionColumnName = "sess_urduname";
			break;
		case "zh": // tc
			questionColumnName = "tcname";
			presetAnswerColumnName = "tccontent";
			sessionColumnName = "sess_tcname";
			break;
		default:
			questionColumnName = "nepaliname";
			presetAnswerColumnName = "nepalicontent";
			sessionColumnName = "sess_nepaliname";
		}

		stringValues.put("add_more_information", context.getString(R.string.add_more_information));
		stringValues.put("total_experience", context.getString(R.string.total_experience));
		stringValues.put("add_more", context.getString(R.string.addmoreatt_btn));
		stringValues.put("titleAndButton", context.getString(R.string.upload_att_btn));
		stringValues.put("delete", context.getString(R.string.delete_photo));

		// Title params: full width, with a top gap of section_margin and no side margins.
		titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.setMargins(
				0,
				context.getResources().getDimensionPixelSize(
						R.dimen.section_margin),
				0,
				0
		);

		// Body params add left and right margins plus the section top gap; used for a question
		// label and for the first option of a question.
		bodyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bodyLayoutParams
				.setMargins(context.getResources().getDimensionPixelSize(
						R.dimen.left_right_margin), context.getResources()
						.getDimensionPixelSize(R.dimen.section_margin),
						context.getResources().getDimensionPixelSize(
								R.dimen.left_right_margin), 0);

		buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) context.getResources()
						.getDimension(R.dimen.add_more_height));
		buttonLayoutParams
				.setMargins(context.getResources().getDimensionPixelSize(
						R.dimen.left_right_margin), context.getResources()
						.getDimensionPixelSize(R.dimen.section_margin),
						context.getResources().getDimensionPixelSize(
								R.dimen.left_right_margin), 0);

		// Same side margins with no top gap, used for the second and later options of a question
		// so that they stack closely.
		bodyLayoutParamsNoTop = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bodyLayoutParamsNoTop.setMargins(
				context.getResources().getDimensionPixelSize(
						R.dimen.left_right_margin), 0, context.getResources()
						.getDimensionPixelSize(R.dimen.left_right_margin), 0);

		// A negative top margin pulls the view up by one section_margin, cancelling the gap that
		// the view above leaves.
		bodyLayoutParamsMinusTop = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bodyLayoutParamsMinusTop
				.setMargins(context.getResources().getDimensionPixelSize(
						R.dimen.left_right_margin), -context.getResources()
						.getDimensionPixelSize(R.dimen.section_margin),
						context.getResources().getDimensionPixelSize(
								R.dimen.left_right_margin), 0);

	}

	/**
	 * Returns true only when the trade group id is 16, the trade name id is 91, the trade type id
	 * is 3, the "lang" preference is en, ur, ne or hi, and the preset id is 41 or 42. Example:
	 * preset 41 with those trade ids and lang "ur" gives true; the same with lang "zh" matches no
	 * case and falls to the final false. A null formInstance is replaced by the hosting activity's
	 * static one.
	 */
	private boolean needToHideFieldCr14(int presetAnswerId,
			FormInstance formInstance) {

		if (null == formInstance) {
			if (activity instanceof NewApplicationActivity) {
				formInstance = NewApplicationActivity.formInstance;
			} else {
				formInstance = CheckStatusActivity.formInstance;
			}
		}

		int traderGroupId = formInstance.getTradeGroupId();
		int traderNameId = formInstance.getTradeNameId();

		if (traderGroupId == 16 && traderNameId == 91) {
			int traderTypeId = formInstance.getTradeTypeId();
			if (traderTypeId == 3) {
				String lang = Pref.getStringPref(mContext, "lang");
				switch (lang) {
				case "en":
				case "ur":
				case "ne":
				case "hi":
					if ((presetAnswerId == 41) || (presetAnswerId == 42)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

		// Reached only when the trade type id is 3 but the language is none of the four listed
		// cases.
		return false;

	}
	
	/**
	 * Builds this page's views into formLayout and fills answerMap; with isViewOnly true, stored
	 * answers appear as plain text instead of inputs. It resets the attachment tag lists and
	 * counters, opens the form database for the length of the call, then walks sessions, then the
	 * questions of each session, and for each question builds views according to its answer type.
	 */
	public void initForm(View rootView, Context context,
			FormInstance formInstance, Map<Integer, JSONArray> answerMap,
			boolean isViewOnly, String languageId) {

		CheckBox checkbox;
		
		stringValues = new ContentValues();
		mContext = context;
		
		initFontSizeAndLayoutParams(mContext, languageId, stringValues);

		int savedAnswerId, savedSessionId, savedQuestionId;

		mainLayout = rootView.findViewById(R.id.main_layout);
		formLayout = rootView.findViewById(R.id.form_layout);
		// Tapping empty form space hides the soft keyboard.
		formLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtil.hideKeyboard(activity);
			}
		});

		// Resets the attachment bookkeeping so that a rebuild starts its tags and counts from
		// zero.
		imageViewIDList1 = new ArrayList<String>();
		imageViewIDList2 = new ArrayList<String>();
		uploadButtonList1 = new ArrayList<String>();
		containerList1 = new ArrayList<String>();
		currentPos1 = 0;
		numberOfImageView1 = 0;
		numberOfView = 0;
		type = -1;
		numberOfButton = 1;

		// Starts as the saved photo count; case 5 raises a zero to one so that a new form still
		// shows one empty slot.
		workingExperienceRecordNum = formInstance.getAttachmentphoto_item1()
				.size();

		formDatabaseManager = new FormDatabaseManager(mContext);
		formDatabase = formDatabaseManager.openDatabase();

		SharedPreferences prefs = mContext.getSharedPreferences("cic_ttoa",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The stored "DT" timestamp feeds the session-9 rule below; with no stored value, a fixed
		// default string is parsed instead.
		if (prefs.getString("DT", null) != null) {
			updateDT = prefs.getString("DT", null);

		} else {
			updateDT = "2015-01-01 00:00:00";
		}
		// If parsing fails, date keeps the current time, so updated becomes now.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// Fixed calendar day that the stored timestamp is compared against in the session-9 rule.
		Calendar cutoff = new GregorianCalendar(2023, Calendar.JUNE, 19);

		Calendar updated = new GregorianCalendar();
		try {
			date = formatter.parse(updateDT);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		updated.setTime(date);

		Cursor sessionCursor;
		// When MyUtil.check2020 returns false, the five listed question ids are excluded;
		// otherwise the session of every active question on the page is listed. Column names are
		// concatenated into the SQL, while the page and form id are bound as arguments.
		if (!MyUtil.check2020()) {
			sessionCursor = formDatabase
					.rawQuery(
							"select distinct "
									+ sessionColumnName
									+ " ,t.session_id from template_form_link t , session s where t.status = 1 and page_no = ? and t.session_id = s.session_id and form_id = ? and ver_2 = 1 and t.question_id NOT IN (52, 57, 58, 61, 63) order by seq",
							new String[] { PAGE_NUM,
									"" + formInstance.getFormId() });
		} else {
			sessionCursor = formDatabase
					.rawQuery(
							"select distinct "
									+ sessionColumnName
									+ " ,t.session_id from template_form_link t , session s where t.status = 1 and page_no = ? and t.session_id = s.session_id and form_id = ? and ver_2 = 1  order by seq",
							new String[] { PAGE_NUM,
									"" + formInstance.getFormId() });

		}
		while (sessionCursor.moveToNext()) {
			String sessionCursorString = sessionCursor.getString(0);

			Log.d("answerType", "form_id = " + formInstance.getFormId());
			Log.d("answerType", "sessionText = " + sessionCursorString);

			int sessionid = sessionCursor.getInt(1);
			int formid = formInstance.getFormId();
			int tradeNameId = formInstance.getTradeNameId();

			// Session 9 is rendered only for trade name 32, or for trade 31 on forms other than 2.
			// For form 2 with trade 32 it is also dropped when the stored timestamp is before the
			// cutoff. Example: form 2, trade 31 hits the second branch and is skipped, while form
			// 1, trade 31 reaches the else branch and is built.
			if (!(updated.before(cutoff) && formid == 2 && sessionid == 9 && tradeNameId == 32)) {

				if (sessionid == 9 && tradeNameId != 31 && tradeNameId != 32) {
					Log.v("LEVELLERONLY", "");

				} else if (sessionid == 9 && tradeNameId == 31 && formid == 2) {
					Log.v("LEVELLING-LEVELLER", "Remove select paper session");
				}

				else {
					JSONArray answers;
					boolean addObj = true;
					// A session already in the map means the form is being restored. Its array is
					// reused and updated in place, addObj turns off default ticking, and
					// setCheckBox is cleared so that defaults never overwrite restored answers.
					if (!answerMap.containsKey(sessionid)) {
						answers = new JSONArray();
					} else {
						answers = answerMap.get(sessionid);
						addObj = false;
						setCheckBox = false;
					}

					TextView textView = new TextView(mContext);
					textView.setText(sessionCursorString);
					textView.setTextAppearance(mContext, titleStyle);
					// Bounds must be set before setCompoundDrawablesRelative, which draws the
					// bullet at the start of the title at exactly those bounds.
					Drawable img = mContext.getResources().getDrawable(
							R.drawable.bullet_icon);

					img.setBounds(0, 0, img.getIntrinsicWidth(),
							img.getIntrinsicHeight());
					textView.setCompoundDrawablesRelative(img, null, null, null);
					formLayout.addView(textView, titleLayoutParams);

					// Same exclusion rule as the session query, narrowed to this session's
					// questions.
					Cursor questionCursor;
					if (!MyUtil.check2020()) {
						questionCursor = formDatabase
								.rawQuery(
										"select distinct "
												+ questionColumnName
												+ ", answer_type, t.question_id from template_form_link t , question q where page_no = ? and t.question_id = q.question_id and session_id = ? and form_id = ? and ver_2 = 1 and t.status = 1 and t.question_id NOT IN (52, 57, 58, 61, 63) order by seq",
										new String[] { PAGE_NUM, "" + sessionid,
												"" + formInstance.getFormId() });
					} else {
						questionCursor = formDatabase
								.rawQuery(
										"select distinct "
												+ questionColumnName
												+ ", answer_type, t.question_id from template_form_link t , question q where page_no = ? and t.question_id = q.question_id and session_id = ? and form_id = ? and ver_2 = 1 and t.status = 1 order by seq",
										new String[] { PAGE_NUM, "" + sessionid,
												"" + formInstance.getFormId() });
					}
					while (questionCursor.moveToNext()) {

						JSONObject answer = null;
						String questionCursorString = questionCursor.getString(0);
						int answer_type = questionCursor.getInt(1);
						int questionid = questionCursor.getInt(2);
						Log.d("answerType", "questionId = " + questionid);
						// Searches the restored array for this question; when nothing matches,
						// answer is left pointing at the array's last element.
						if (!addObj) {
							for (int i = 0; i < answers.length(); i++) {
								try {
									answer = answers.getJSONObject(i);
									if (answer.getInt("QID") == questionid) {
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// New answers, and restored questions with no stored object, start with
						// AID -1, meaning no option is chosen, and with empty AC, meaning no text.
						try {
							// Comparing QID as well catches a last element left over from the
							// search above, so a non-matching object is never reused.
							if (answer == null || answer.getInt("QID") != questionid) {
								answer = new JSONObject();
								answer.put("QID", questionid);
								answer.put("AID", -1);
								answer.put("AC", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (questionCursorString != null
								&& !questionCursorString.equals("")) {
							Log.d("answerType", "questionText = "
									+ questionCursorString);
							// Template text stores line breaks and quotes as escape sequences: the
							// four characters backslash, r, backslash, n become a newline, and a
							// backslash-quote pair written twice becomes one double quote.
							questionCursorString = questionCursorString
									.replace("\\r\\n", "\n");
							questionCursorString = questionCursorString.replace(
									"\\\"\\\"", "\"");
							TextView questionTextView = new TextView(mContext);
							questionTextView.setText(questionCursorString);
							if (isViewOnly)
								questionTextView.setTextAppearance(mContext,
										bodyTextStyleGrey);
							else
								questionTextView.setTextAppearance(mContext,
										bodyTextStyle);
							formLayout.addView(questionTextView,
									bodyLayoutParams);
						}

						Log.d("answerType", "answerType = " + answer_type);
						// Answer types handled here: 2 is free text, 5 is photo attachments, 3 is
						// single-choice checkboxes and 6 is a month picker; any other type gets
						// only its question label.
						switch (answer_type) {

						case 2:
							// View-only mode shows the stored text as a label; for a fresh answer
							// this is the empty AC.
							if (isViewOnly) {
								TextView valueTextView = new TextView(mContext);
								valueTextView.setTextAppearance(mContext,
										bodyTextStyle);
								try {
									valueTextView.setText(answer
											.getString("AC"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								formLayout.addView(valueTextView,
										bodyLayoutParams);
								break;
							}

							else {
								EditText answerEditText = new EditText(mContext);
								answerEditText.setTextAppearance(mContext,
										bodyTextStyle);
								savedSessionId = sessionid;
								savedQuestionId = questionid;
								savedAnswerId = -1;
								// The holder tags the field with its session and question, so the
								// watcher can find the matching answer object when the text
								// changes.
								answerEditText.setTag(new SavedAnswerHolder(
										savedSessionId, savedQuestionId,
										savedAnswerId));
								formLayout.addView(answerEditText, bodyLayoutParams);
								answerEditText
										.addTextChangedListener(new CICTextWatcher(
												answerEditText) {
											@Override
											public void afterTextChanged(
													Editable s) {
												SavedAnswerHolder holder = (SavedAnswerHolder) getEditText()
														.getTag();
												// The array is looked up at edit time rather than
												// captured; the map entry for a new session is added
												// after its questions are built, before any typing
												// can happen.
												JSONArray answers = answerMap
														.get(holder
																.getSessionId());
												if (answers != null) {
													for (int i = 0; i < answers
															.length(); i++) {
														try {
															JSONObject answer = answers
																	.getJSONObject(i);
															if (answer
																	.getInt("QID") == holder
																	.getQuestionId()) {
																answer.put(
																		"AC",
																		s.toString());
																break;
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											}
										});
								// Restored text is set after the watcher is attached, so setting
								// it also writes the same value back into AC.
								if (!addObj) {
									try {
										answerEditText.setText(answer
												.getString("AC"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							break;

						case 5:
							
							// The six questions after the type-5 question are read. Example: with
							// question id 20, questionid becomes 26 and startingNumberOfQuestion
							// 21, giving the range 21 to 26 inclusive. questionid stays shifted
							// for the rest of this case, while the answer object keeps the
							// original id.
							questionid = questionid + 6;
							int startingNumberOfQuestion = questionid + 1 - 6;
							// A form with no saved photos still gets one empty upload slot.
							if (workingExperienceRecordNum==0)
								workingExperienceRecordNum=1;
							workingExperienceList = new ArrayList<WorkingExperienceRequirement>();
							Cursor workingExperienceQuestionCursor = formDatabase
									.rawQuery(
											"select "
													+ questionColumnName
													+ " ,question_id from question where question_id between ? and ? and status = 1",
											new String[] {
													""
															+ startingNumberOfQuestion,
													"" + questionid });
							workingExperienceQuestionList =  new ArrayList<String>();
							while (workingExperienceQuestionCursor.moveToNext()) {
								workingExperienceQuestionList.add(workingExperienceQuestionCursor.getString(0));
							}
							// One filled slot per saved photo: a thumbnail plus a button relabeled
							// as delete. Each slot also records a set of tags and advances
							// currentPos1 past itself.
							for (int x = 0; x < formInstance
									.getAttachmentphoto_item1().size(); x++) {
								final View attachementImage = LayoutInflater
										.from(mContext).inflate(
												R.layout.upload_attachment_1,
												container, false);

								// Captured so that the delete handler can find this photo's bean
								// by bitmap equality.
								final Bitmap mybitmap = formInstance
										.getAttachmentphoto_item1().get(x)
										.getBitmapcontent();
								Button delete = attachementImage
										.findViewById(R.id.upload_attachment_button);

								delete.setText(stringValues.getAsString("delete"));
								delete.setTextAppearance(mContext,
										bodyTextStyle);
								delete.setTextColor(mContext.getResources()
										.getColor(R.color.color_white));
								
								delete.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Removes the first bean whose bitmap equals the captured
										// one, then drops this slot's view and lowers the slot
										// counts.
										for (int i = 0; i < formInstance
												.getAttachmentphoto_item1()
												.size(); i++) {
											if (formInstance
													.getAttachmentphoto_item1()
													.get(i).getBitmapcontent()
													.equals(mybitmap)) {
												formInstance
														.getAttachmentphoto_item1()
														.remove(i);
												break;
											}
										}
										workingExperienceRecordNum--;
										numberOfView--;
										((ViewGroup) attachementImage.getParent())
												.removeView(attachementImage);
										// The last match wins, so addMoreIndex ends as the
										// add-more button's position, or -1 when the button is not
										// a child of formLayout.
										int addMoreIndex = -1;
										for (int p = 1; p <= formLayout
												.getChildCount(); p++) {
											if (formLayout.getChildAt(p) == addMoreAttButton) {
												addMoreIndex = p;
											}
										}
										// When the last slot is gone, a fresh empty slot is
										// inserted at the button's index, which places it just
										// above the button; it takes the next tag suffix, and both
										// counts go back up by one.
										if (numberOfView < 1 && addMoreIndex != -1) {
											final View attachementImage = LayoutInflater
													.from(mContext)
													.inflate(
															R.layout.upload_attachment_1,
															container, false);
											
											ImageView attachmentImageView = attachementImage
													.findViewById(R.id.attachment_imageview);
											
											final Button upload_attachment_button = attachementImage
													.findViewById(R.id.upload_attachment_button);
											
											upload_attachment_button.setText(stringValues.getAsString("titleAndButton"));
											upload_attachment_button.setTextAppearance(mContext,
													bodyTextStyle);
											upload_attachment_button.setTextColor(mContext.getResources().getColor(R.color.color_white));
											upload_attachment_button
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															if (upload_attachment_button
																	.getTag()
																	.toString()
																	.contains(
																			"UploadButton1")) {
																type = 1;
															} else {
																type = 2;
															}
															MyUtil.uploadPhotoPicker(getActivity(), FormPageThree.this);
														}
													});
											attachementImage.setTag("Container1_" + numberOfImageView1);
											containerList1.add("Container1_"+ numberOfImageView1);
											attachmentImageView.setTag("ImageView1_" + numberOfImageView1);
											imageViewIDList1.add("ImageView1_"+ numberOfImageView1);
											uploadButtonList1.add("UploadButton1_"+ numberOfImageView1);
											upload_attachment_button.setTag("UploadButton1_"+numberOfImageView1);
											numberOfImageView1++;
											workingExperienceRecordNum++;
											numberOfView++;
											formLayout.addView(attachementImage, addMoreIndex);
										}
									}
								});
								// In view-only mode, saved photos are shown without their delete
								// button.
								if (isViewOnly) {
									delete.setVisibility(View.GONE);
								}

								ImageView attachmentImageView = attachementImage
										.findViewById(R.id.attachment_imageview);
								
								attachmentImageView.setImageBitmap(PhotoUtil.newgetImageThumbnail(
										mContext,
										formInstance
												.getAttachmentphoto_item1()
												.get(x).getBitmapcontent(), 91,
										60));
								
								// currentPos1 moves past each filled slot, so onActivityResult
								// targets the first empty slot after the saved photos.
								currentPos1++;
								attachementImage.setTag("Container1_"
										+ numberOfImageView1);
								containerList1.add("Container1_"
										+ numberOfImageView1);
								attachmentImageView.setTag("ImageView1_"
										+ numberOfImageView1);
								imageViewIDList1.add("ImageView1_"
										+ numberOfImageView1);
								uploadButtonList1.add("UploadButton1_"
										+ numberOfImageView1);
								numberOfImageView1++;

								numberOfView++;
								// Appended at the end of formLayout, after the question label.
								formLayout.addView(attachementImage,
										formLayout.getChildCount());
							}

							// Empty upload slots, as many as the slot count minus the saved
							// photos. Example: 0 photos, with recordNum raised to 1, adds one
							// slot; 3 photos with recordNum 3 adds none.
							if (!isViewOnly) {
								for (int i = 0; i < workingExperienceRecordNum
										- formInstance
												.getAttachmentphoto_item1()
												.size(); i++) {
									final View attachementImage = LayoutInflater
											.from(mContext).inflate(
													R.layout.upload_attachment_1,
													container, false);
									
									ImageView attachmentImageView = attachementImage
											.findViewById(R.id.attachment_imageview);
									
									Button uploadButton = attachementImage
											.findViewById(R.id.upload_attachment_button);
									uploadButton.setText(stringValues.getAsString("titleAndButton"));
									uploadButton.setTextAppearance(mContext,
											bodyTextStyle);
									uploadButton.setTextColor(mContext
											.getResources().getColor(
													R.color.color_white));
									
									attachementImage.setTag("Container1_"+ numberOfImageView1);
									
									containerList1.add("Container1_"+ numberOfImageView1);
									
									attachmentImageView.setTag("ImageView1_" + numberOfImageView1);
									
									imageViewIDList1.add("ImageView1_"+ numberOfImageView1);
									
									uploadButtonList1.add("UploadButton1_"+ numberOfImageView1);
									
									uploadButton.setTag("UploadButton1_"+ numberOfImageView1);
									
									numberOfImageView1++;
									uploadButton
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													// isViewOnly is the enclosing method's parameter, so
													// the listener sees the value it had when the page
													// was built.
													if(!isViewOnly)
														MyUtil.uploadPhotoPicker(getActivity(), FormPageThree.this);
												
												}
											});
									numberOfView++;
									formLayout.addView(attachementImage);
								}
							}

							// One add-more button per type-5 question; the field keeps the last
							// one built.
							addMoreAttButton = new Button(mContext);
							addMoreAttButton.setText(stringValues.getAsString("add_more"));
							addMoreAttButton.setBackgroundResource(R.color.bottom_left_button_color);
							addMoreAttButton.setTextAppearance(mContext, bodyTextStyle);
							addMoreAttButton.setTag("Button" + numberOfButton);
							addMoreAttButton
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Two limits against
											// Setting.MAX_ATTACHMENT_FILE_REQUIREMENT are checked:
											// first the slot count, then the stored photo count.
											// Either one reaching the limit shows the same error
											// dialog.
											if (workingExperienceRecordNum >= Setting.MAX_ATTACHMENT_FILE_REQUIREMENT) {
												MyUtil.myAlertDialog(
														getActivity(),
														getActivity()
																.getResources()
																.getString(
																		R.string.error),
														getResources()
																.getString(
																		R.string.no_of_attachment_Checking_30));
											} else {
												if (formInstance
														.getAttachmentphoto_item1()
														.size() >= Setting.MAX_ATTACHMENT_FILE_REQUIREMENT) {
													MyUtil.myAlertDialog(
															getActivity(),
															getActivity()
																	.getResources()
																	.getString(
																			R.string.error),
															getResources()
																	.getString(
																			R.string.no_of_attachment_Checking_30));
												} else {
													// Clears focus from whichever field holds it; when
													// no view has focus, the resulting exception is
													// caught and ignored.
													try {
														mActivity
																.getCurrentFocus()
																.clearFocus();
													} catch (Exception e) {
													}

													final View attachementImage = LayoutInflater
															.from(mContext)
															.inflate(
																	R.layout.upload_attachment_1,
																	container,
																	false);

													ImageView attachmentImageView = attachementImage
															.findViewById(R.id.attachment_imageview);
													final Button upload_attachment_button = attachementImage
															.findViewById(R.id.upload_attachment_button);
													upload_attachment_button.setText(stringValues.getAsString("titleAndButton"));
													upload_attachment_button
															.setTextAppearance(
																	mContext,
																	bodyTextStyle);
													upload_attachment_button
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.color_white));
													attachementImage
															.setTag("Container1_"
																	+ numberOfImageView1);
													containerList1
															.add("Container1_"
																	+ numberOfImageView1);
													attachmentImageView.setTag("ImageView1_"
															+ numberOfImageView1);
													imageViewIDList1
															.add("ImageView1_"
																	+ numberOfImageView1);
													uploadButtonList1
															.add("UploadButton1_"
																	+ numberOfImageView1);
													upload_attachment_button
															.setTag("UploadButton1_"
																	+ numberOfImageView1);
													
													numberOfImageView1++;
													workingExperienceRecordNum++;

													// The new slot is wrapped in a vertical layout with
													// a LayoutTransition, so its appearance is animated.
													final LinearLayout layout = new LinearLayout(
															mContext);
													layout.setLayoutTransition(new LayoutTransition());
													layout.setOrientation(LinearLayout.VERTICAL);
													upload_attachment_button
															.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	MyUtil.uploadPhotoPicker(mContext, FormPageThree.this);
																}
															});

													layout.addView(
															attachementImage,
															layout.getChildCount());
													// Inserting at the clicked button's own index places
													// the new slot directly above the button; the slot
													// is added only if the button is found.
													int index = -1;
													for (int p = 1; p <= formLayout
															.getChildCount(); p++) {
														if (formLayout
																.getChildAt(p) == v) {
															index = p;
														}
													}
													if (index != -1) {
														numberOfView++;
														formLayout
																.addView(
																		layout,
																		index);
													}
												}
											}
										}
									});
							// The button is built in both modes but is only added to the layout
							// when editing.
							if (!isViewOnly) {
								formLayout.addView(addMoreAttButton,
										buttonLayoutParams);
								addMoreAttButton.setPadding(0, 0, 0, 0);
							} else {
								addMoreAttButton.setVisibility(View.GONE);
							}
							workingExperienceQuestionCursor.close();
							break;
						case 3:
							
							// The options of one question act as a single choice; checkBoxArray
							// lets the listener below untick the others.
							final ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
							// This local flag shadows the field of the same name and only decides
							// which option gets the top gap; the field is reached as
							// this.firstCheckbox.
							boolean firstCheckbox = true;
							Cursor presetAnswersCursor = formDatabase
									.rawQuery(
											"select "
													+ presetAnswerColumnName
													+ ", t.preset_answer_id from template_form_link t , preset_answer p where page_no = ? and t.preset_answer_id = p.preset_answer_id and question_id = ? and session_id = ? and form_id = ?  and ver_2 = 1 and t.status = 1 order by seq",
											new String[] { PAGE_NUM,
													"" + questionid,
													"" + sessionid,
													"" + formInstance.getFormId() });
							
							while (presetAnswersCursor.moveToNext()) {
								String strPreset = presetAnswersCursor.getString(0);
								strPreset = strPreset.replace("\\r\\n", "\n");
								strPreset = strPreset.replace("\\\"\\\"", "\"");
								int presetAnswerId = presetAnswersCursor
										.getInt(1);

								// some preset answers of question 51 are only offered for certain trades
								boolean hiddenForTrade = (formInstance.getFormId() == 1 || formInstance.getFormId() == 2)
										&& questionid == 51
										&& ((formInstance.getTradeNameId() == 32
												&& !(presetAnswerId >= 73 && (presetAnswerId <= 75 || presetAnswerId >= 78)))
										|| (formInstance.getTradeNameId() == 31
												&& !(presetAnswerId >= 76 && presetAnswerId <= 77)));
								// For forms 1 and 2, question 51 keeps presets 73 to 75 and 78
								// upward for trade 32, and only 76 and 77 for trade 31; other
								// trades keep them all. Example: preset 76 is skipped for trade 32
								// and shown for trade 31.
								if (hiddenForTrade || needToHideFieldCr14(presetAnswerId, formInstance)) {
									continue;
								}
								// A second language rule drops presets 39, 41 and 42 for trade
								// group 16 in en, ur, hi and ne, whatever the trade name and type.
								lang = Pref.getStringPref(mContext, "lang");
								if ((lang.equals("en") || lang.equals("ur") || lang.equals("hi") || lang.equals("ne"))
										&& formInstance.getTradeGroupId() == 16
										&& (presetAnswerId == 39 || presetAnswerId == 41 || presetAnswerId == 42)) {
									continue;
								}

								SavedAnswerHolder savedAnswerHolder = new SavedAnswerHolder(
										sessionid, questionid, presetAnswerId);

								// In view-only mode only the stored choice is shown, as a label;
								// the first label shown gets the top gap.
								if (isViewOnly) {
									try {
										if (answer.getInt("AID") == savedAnswerHolder.getPresetAnswerId()) {
											TextView selectedAnswerTextView = new TextView(
													mContext);
											selectedAnswerTextView.setText(strPreset);
											selectedAnswerTextView.setTextAppearance(mContext, bodyTextStyle);
											if (firstCheckbox) {
												formLayout.addView(selectedAnswerTextView, bodyLayoutParams);
												firstCheckbox = false;
											} else {
												formLayout.addView(selectedAnswerTextView, bodyLayoutParamsNoTop);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									checkbox = new CheckBox(mContext);
									checkbox.setText(strPreset);
									checkbox.setTextAppearance(mContext, bodyTextStyle);
									
									// Option text is aligned to the top for these question ids.
									if (questionid == 58 || questionid == 57 || questionid == 52 || questionid == 61 || questionid == 63 || questionid == 67) {
										checkbox.setGravity(Gravity.TOP);
									}
									
									if (firstCheckbox) {
										formLayout.addView(checkbox, bodyLayoutParams);
										firstCheckbox = false;
									} else {
										formLayout.addView(checkbox, bodyLayoutParamsNoTop);
									}
									
									checkbox.setTag(savedAnswerHolder);
									
									checkBoxArray.add(checkbox);
									
									// Restored answers tick the stored preset, while fresh answers
									// tick the defaults instead.
									if (!addObj) {
										try {
											if (answer.getInt("AID") == savedAnswerHolder.getPresetAnswerId()) {
												checkbox.setChecked(true);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										if (!isViewOnly) {
											// Preset 55 is ticked by default, and so is preset 47
											// in English or 48 in other languages. The boxes are
											// kept in fields so that their ids can be stored after
											// the loop, because the change listeners are not
											// attached yet.
											if (presetAnswerId == 55) {
												this.firstCheckbox = checkbox;
												checkbox.setChecked(true);
											}

											if (lang.equals("en")) {
												if (presetAnswerId == 47) {
													this.traditionalCheckBox = checkbox;
													checkbox.setChecked(true);
												}
											} else {
												if (presetAnswerId == 48) {
													this.traditionalCheckBox = checkbox;
													checkbox.setChecked(true);
												}
											}

										}
									}
								}
								
							}
							// Listeners are attached only after every box exists and the initial
							// ticks are set, so building the page never writes into answers or
							// unticks options.
							for (int a = 0; a < checkBoxArray.size(); a++) {
								checkBoxArray.get(a).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										SavedAnswerHolder holder = (SavedAnswerHolder) buttonView.getTag();
										JSONArray answers = answerMap.get(holder.getSessionId());
										if (isChecked) {
											// The others are unticked first; each of them fires
											// this listener with false and sets AID to -1. Only
											// then is the chosen id written, so the final value
											// belongs to the clicked option. Example: with 47
											// ticked, ticking 48 clears 47 (AID -1) and then
											// stores AID 48.
											for (CheckBox checkbox : checkBoxArray) {
												if (checkbox != buttonView) {
													checkbox.setChecked(false);
												}
											}
											if (answers != null) {
												for (int i = 0; i < answers.length(); i++) {
													try {
														JSONObject answer = answers.getJSONObject(i);
														if (answer.getInt("QID") == holder.getQuestionId()) {
															answer.put("AID", holder.getPresetAnswerId());
															break;
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										} else {
											if (answers != null) {
												for (int i = 0; i < answers.length(); i++) {
													try {
														JSONObject answer = answers.getJSONObject(i);
														if (answer.getInt("QID") == holder.getQuestionId()) {
															answer.put("AID", -1);
															break;
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}
									}
								});
							}
							presetAnswersCursor.close();
							
							break;
						
						case 6:
							// Month field: a text view styled like an edit box that opens a
							// year-and-month spinner dialog and stores the chosen value in AC.
							final TextView dayTimeTextView = new TextView(mContext);
							
							dayTimeTextView
									.setTextAppearance(mContext, bodyTextStyle);
							dayTimeTextView.setPadding(
									0,
									(int) mContext.getResources().getDimension(R.dimen.dimen_8), 
									0, 
									(int) mContext.getResources().getDimension(R.dimen.dimen_8)
							);
							
							savedSessionId = sessionid;
							savedQuestionId = questionid;
							savedAnswerId = -1;
							
							dayTimeTextView.setTag(new SavedAnswerHolder(
									savedSessionId, savedQuestionId, savedAnswerId));
							
							if (!isViewOnly) {
								dayTimeTextView
										.setBackgroundResource(R.drawable.edittext_background);
								dayTimeTextView.setGravity(Gravity.CENTER);
								dayTimeTextView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Date currentTime = new Date();

												Calendar nowCal = Calendar
														.getInstance(Locale
																.getDefault());
												nowCal.setTime(currentTime);

												// Picker range: the minimum is one month from now;
												// the maximum adds a year, then 10 minus the current
												// 0-based month, which always lands in December of
												// next year. Example: in March (month 2) the minimum
												// is April, and the maximum is April next year plus
												// 8 months, December next year. In December, the -1
												// months also give December next year.
												nowCal.add(Calendar.MONTH, 1);
												long minDate = nowCal.getTime()
														.getTime();

												nowCal.add(Calendar.YEAR, 1);
												nowCal.add(
														Calendar.MONTH,
														10 - currentTime
																.getMonth());
												long maxDate = nowCal.getTime()
														.getTime();

												// nowCal is rewound to today to supply the default
												// month when the field is empty.
												nowCal.setTime(currentTime);

												Calendar minCal = Calendar
														.getInstance(Locale
																.getDefault());
												Calendar maxCal = Calendar
														.getInstance(Locale
																.getDefault());

												minCal.setTime(new Date(minDate));
												maxCal.setTime(new Date(maxDate));

												int mMonth;
												int mYear;
												// A filled field is read as year, then 1-based
												// month, split on hyphens; the month is made 0-based
												// for the picker.
												if (!dayTimeTextView.getText()
														.toString()
														.equals("")) {
													String[] dateStr = dayTimeTextView
															.getText()
															.toString()
															.split("-");
													mMonth = Integer
															.parseInt(dateStr[1]) - 1;
													mYear = Integer
															.parseInt(dateStr[0]);
												}
												else
												{
													mMonth = nowCal.get(Calendar.MONTH);
													mYear =	nowCal.get(Calendar.YEAR);
												}

												new SpinnerDatePickerDialogBuilder().context(mContext).callback(new DatePicker.OnDateSetListener() {
													@Override
													public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
														// monthOfYear is 0-based, so 1 is added before
														// formatting.
														dayTimeTextView
														.setText(MyUtil
																.toValidDateFormat(
																		year,
																		monthOfYear + 1));
													}
												})
														.showTitle(false)
														.dialogTheme(R.style.myDialogV2)
														.spinnerTheme(R.style.DatePickerSpinner)
														.defaultDate(mYear, mMonth, 1)
														.showDaySpinner(false).maxDate(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), 1)
														.minDate(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH), 1).build().show();

											}
										});
							}

							// The watcher writes AC in both modes and is attached before the
							// restore below, so restoring also writes the same value back.
							dayTimeTextView.addTextChangedListener(new CICTextWatcher(dayTimeTextView) {
								@Override
								public void afterTextChanged(Editable s) {
									SavedAnswerHolder holder = (SavedAnswerHolder) getTextView().getTag();
									JSONArray answers = answerMap.get(holder.getSessionId());
									if (answers != null) {
										for (int i = 0; i < answers.length(); i++) {
											try {
												JSONObject answer = answers.getJSONObject(i);
												if (answer.getInt("QID") == holder.getQuestionId()) {
													answer.put("AC", s.toString());
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}

							});

							if (!addObj) {
								try {
									dayTimeTextView.setText(answer
											.getString("AC"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							formLayout.addView(dayTimeTextView,
							bodyLayoutParams);
							break;

					}
						// Appends the answer unless its JSON text already appears in the array's
						// text. A restored answer object is therefore not added twice, while one
						// newly made for an unanswered question is added.
						if (!answers.toString().contains(answer.toString()))
							answers.put(answer);
				}
					questionCursor.close();
					// A new session's array enters the map only after all its questions are built;
					// the listeners read the map when they fire, so they find it.
					if (!answerMap.containsKey(sessionid)) {
						answerMap.put(sessionid, answers);
					}
				}
			}
		}
		sessionCursor.close();
		// Runs once, on a fresh form: it writes the preset ids of the default-ticked boxes into
		// their answers, which the listener-free initial ticking did not do.
		if (setCheckBox) {
			setCheckBox = false;

			SavedAnswerHolder savedAnswerHolder = null;
			// Refers to the field; the local boolean of the same name is out of scope here.
			if (firstCheckbox != null) {
				savedAnswerHolder = (SavedAnswerHolder) firstCheckbox
						.getTag();
				JSONArray array = answerMap
						.get(savedAnswerHolder.getSessionId());
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject obj = array
									.getJSONObject(i);
							if (obj.getInt("QID") == savedAnswerHolder
									.getQuestionId()) {
								obj.put("AID",
										savedAnswerHolder
												.getPresetAnswerId());
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (this.traditionalCheckBox != null) {
				savedAnswerHolder = (SavedAnswerHolder) this.traditionalCheckBox
						.getTag();
				JSONArray array = answerMap
						.get(savedAnswerHolder.getSessionId());
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject obj = array
									.getJSONObject(i);
							if (obj.getInt("QID") == savedAnswerHolder
									.getQuestionId()) {
								obj.put("AID",
										savedAnswerHolder
												.getPresetAnswerId());
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
		// Closes the database opened at the start of this call; each initForm call opens its own.
		formDatabase.close();
	}

	/**
	 * Appends a row with Save and Next buttons below the form inside mainLayout; each button gets
	 * half the width through weight 1.
	 */
	private void initView(View rootView) {
		LinearLayout buttonLayout = new LinearLayout(activity);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button saveButton = new Button(activity);
		Button nextButton = new Button(activity);

		saveButton.setText(R.string.save_btn);
		nextButton.setText(R.string.next_btn);

		saveButton.setBackgroundResource(R.color.bottom_left_button_color);
		nextButton.setBackgroundResource(R.color.bottom_right_button_color);

		saveButton.setTextAppearance(activity, bodyTextStyle);
		nextButton.setTextAppearance(activity, bodyTextStyle);

		saveButton.setTextColor(getResources().getColor(
				R.color.bottom_left_text_color));
		nextButton.setTextColor(getResources().getColor(android.R.color.white));

		buttonLayout.addView(saveButton, new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		buttonLayout.addView(nextButton, new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));

		LayoutParams buttonLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		buttonLayoutParams.setMargins(0, getResources()
				.getDimensionPixelSize(R.dimen.section_margin), 0, 0);

		mainLayout.addView(buttonLayout, buttonLayoutParams);

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save stores the answers into the form instance, clears
				// NewApplicationActivity.isNewFormPage and persists the whole form with
				// MyUtil.saveFormToDatabase.
				saveData();
				NewApplicationActivity.isNewFormPage = false;
				MyUtil.saveFormToDatabase(activity, formInstance);
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next asks the NewFormFragment in R.id.container to change to page index 3; it
				// does not call saveData itself.
				NewFormFragment rootFragment = (NewFormFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
				rootFragment.changePage(3);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public int getWorkingExperienceRecordNum() {
		return workingExperienceRecordNum;
	}

	@Override
	public void deleteWorkingExperienceRecord(
			WorkingExperience workingExperience) {
		workingExperienceList.remove(workingExperience);
		resetWorkingExperienceIndex();
	}

	private void resetWorkingExperienceIndex() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Answers are stored into the form instance whenever the fragment is paused.
		saveData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result is read from this fixed file name in Setting.SD_FOLDER.
		File file = new File(Setting.SD_FOLDER, "myphoto.jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// inSampleSize decodes at reduced size: a factor of 2 gives half the width and height, a
		// quarter of the pixels.
		options.inSampleSize = Setting.PICTURE_RESIZE_RATIO;

		switch (requestCode) {
		// Take Photo with Camera
		case Setting.CAMERA_REQUEST_CODE:
			// A list holding 30 or more photos shows the error dialog and ignores the capture.
			if (formInstance.getAttachmentphoto_item1().size() >= 30) {
				MyUtil.myAlertDialog(
						getActivity(),
						getActivity().getResources().getString(R.string.error),
						getResources().getString(
								R.string.no_of_attachment_Checking_30));
			} else {
				if (resultCode == Activity.RESULT_OK) {
					Bitmap bitmap = PhotoUtil.decodeFile(
							file.getAbsolutePath(), options, getActivity());
					// After decoding, the fixed-name file is removed from the folder.
					File[] files = new File(Setting.SD_FOLDER).listFiles();

					for (File listedFile : files) {
						if (listedFile.getName().equals("myphoto.jpg")) {
							listedFile.delete();
							break;
						}
					}
					String filename = "myphoto.jpg";
					if (bitmap != null) {
						Bitmap watermarkedBitmap = PhotoUtil.addWatermark(
								bitmap,
								BitmapFactory.decodeResource(getResources(),
										R.drawable.watermark));

						ImageView bitView;
						Bitmap mybitmap;

						// The slot's views are found by the tags stored at currentPos1 when the
						// slot was built; searching from container reaches slots inside formLayout
						// and inside the wrapper layouts added by add-more.
						bitView = container
								.findViewWithTag(imageViewIDList1
										.get(currentPos1));

						mybitmap = (new AttachmentPhotoBean("2", "", filename,
								watermarkedBitmap)).getBitmapcontent();

						final View attachementImage = container
								.findViewWithTag(containerList1
										.get(currentPos1));
						bitView.setImageBitmap(PhotoUtil.newgetImageThumbnail(
								mContext, mybitmap, 91, 60));
						final Button delete = container
								.findViewWithTag(uploadButtonList1
										.get(currentPos1));
						delete.setText(stringValues.getAsString("delete"));
						delete.setTextAppearance(mContext, bodyTextStyle);
						delete.setTextColor(mContext.getResources().getColor(
								R.color.color_white));
						// The same delete handling as the saved-photo slots in initForm, matched
						// on this picture's bitmap.
						delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								for (int i = 0; i < formInstance
										.getAttachmentphoto_item1().size(); i++) {
									if (formInstance
											.getAttachmentphoto_item1().get(i)
											.getBitmapcontent()
											.equals(mybitmap)) {
										formInstance
												.getAttachmentphoto_item1()
												.remove(i);
										break;
									}
								}
								numberOfView--;
								workingExperienceRecordNum--;
								((ViewGroup) attachementImage.getParent())
										.removeView(attachementImage);
								int addMoreIndex = -1;
								for (int p = 1; p <= formLayout
										.getChildCount(); p++) {
									if (formLayout.getChildAt(p) == addMoreAttButton) {
										addMoreIndex = p;
									}
								}
								if (numberOfView < 1 && addMoreIndex != -1) {
									final View attachementImage = LayoutInflater
											.from(mContext).inflate(
													R.layout.upload_attachment_1,
													container, false);
									ImageView attachmentImageView = attachementImage
											.findViewById(R.id.attachment_imageview);
									final Button upload_attachment_button = attachementImage
											.findViewById(R.id.upload_attachment_button);
									upload_attachment_button.setText(stringValues.getAsString("titleAndButton"));
									upload_attachment_button.setTextAppearance(
											mContext, bodyTextStyle);
									upload_attachment_button
											.setTextColor(mContext
													.getResources()
													.getColor(
															R.color.color_white));
									upload_attachment_button
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (upload_attachment_button
															.getTag()
															.toString()
															.contains(
																	"UploadButton1")) {
														type = 1;
													} else {
														type = 2;
													}

													MyUtil.uploadPhotoPicker(getActivity(), FormPageThree.this);
												}
											});
									attachementImage.setTag("Container1_"
											+ numberOfImageView1);
									containerList1.add("Container1_"
											+ numberOfImageView1);

									attachmentImageView.setTag("ImageView1_"
											+ numberOfImageView1);
									imageViewIDList1.add("ImageView1_"
											+ numberOfImageView1);

									uploadButtonList1.add("UploadButton1_"
											+ numberOfImageView1);
									upload_attachment_button
											.setTag("UploadButton1_"
													+ numberOfImageView1);

									numberOfImageView1++;
									workingExperienceRecordNum++;
									numberOfView++;
									formLayout.addView(attachementImage,
											addMoreIndex);
								}

							}
						});

						// The bean is added after the handler is set up; the handler finds it
						// later by bitmap equality.
						formInstance
								.getAttachmentphoto_item1()
								.add(new AttachmentPhotoBean("2", "", filename,
										watermarkedBitmap));

						// Moves on to the next slot's tags for the following picture.
						currentPos1++;
						Log.d("Tag", "curpos plus4 = " + currentPos1);
					} else {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.phototakenfail),
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				// For a cancelled or failed capture, the temp file is removed and nothing else
				// changes.
				File[] files = new File(Setting.SD_FOLDER).listFiles();
				for (File f : files) {
					if (f.getName().equals("myphoto.jpg")) {
						f.delete();
						break;
					}
				}
				break;
			}
			break;
		// Pick photo from gallery
		case Setting.GALLERY_REQUEST_CODE:
			// The gallery path checks the list size against
			// Setting.MAX_ATTACHMENT_FILE_REQUIREMENT before anything else.
			if (formInstance.getAttachmentphoto_item1().size() >= Setting.MAX_ATTACHMENT_FILE_REQUIREMENT) {
				MyUtil.myAlertDialog(
						getActivity(),
						getActivity().getResources().getString(R.string.error),
						getResources().getString(
								R.string.no_of_attachment_Checking_30));
			} else {
				if (resultCode == Activity.RESULT_OK) {
					if (null != data) {
						String path = null;
						Log.d("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT + "!");
						// PhotoUtil.getPath turns the returned URI into a file path; a null path
						// shows the failure toast.
						path = PhotoUtil.getPath(getActivity(), data.getData());
						
						if (path != null) {
							Bitmap bitmap = PhotoUtil.decodeFile(path, options,
									getActivity());
							if (bitmap == null) {
								Toast.makeText(
										getActivity(),
										getActivity().getResources()
												.getString(R.string.phototakenfail),
										Toast.LENGTH_LONG).show();
							} else {
								// The file name is the last path segment: /a/b/pic.jpg gives
								// pic.jpg.
								String[] filenames = path.split("/");
								String filename = filenames[filenames.length - 1];
								Bitmap watermarkedBitmap = PhotoUtil.addWatermark(
										bitmap,
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.watermark));
								ImageView bitView;
								Bitmap mybitmap;
								Log.d("Tag",
										"Tag = "
												+ imageViewIDList1
														.get(currentPos1));
								bitView = container
										.findViewWithTag(imageViewIDList1
												.get(currentPos1));
								mybitmap = (new AttachmentPhotoBean("2", "",
										filename, watermarkedBitmap)).getBitmapcontent();
								final View attachementImage = container
										.findViewWithTag(containerList1
												.get(currentPos1));
								bitView.setImageBitmap(PhotoUtil
										.newgetImageThumbnail(mContext, mybitmap, 91,
												60));

								final Button delete = container
										.findViewWithTag(uploadButtonList1
												.get(currentPos1));
								delete.setText(stringValues.getAsString("delete"));
								delete.setTextAppearance(mContext,
										bodyTextStyle);
								delete.setTextColor(mContext.getResources()
										.getColor(R.color.color_white));
								delete.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										for (int i = 0; i < formInstance
												.getAttachmentphoto_item1()
												.size(); i++) {
											if (formInstance
													.getAttachmentphoto_item1()
													.get(i).getBitmapcontent()
													.equals(mybitmap)) {
												formInstance
														.getAttachmentphoto_item1()
														.remove(i);
												break;
											}
										}

										numberOfView--;
										workingExperienceRecordNum--;
										((ViewGroup) attachementImage
												.getParent())
												.removeView(attachementImage);
										int addMoreIndex = -1;
										for (int p = 1; p <= formLayout
												.getChildCount(); p++) {
											if (formLayout.getChildAt(p) == addMoreAttButton) {
												addMoreIndex = p;
											}
										}
										if (numberOfView < 1 && addMoreIndex != -1) {
											final View attachementImage = LayoutInflater
													.from(mContext)
													.inflate(
															R.layout.upload_attachment_1,
															container, false);
											ImageView attachmentImageView = attachementImage
													.findViewById(R.id.attachment_imageview);
											final Button upload_attachment_button = attachementImage
													.findViewById(R.id.upload_attachment_button);
											upload_attachment_button.setText(stringValues.getAsString("titleAndButton"));
											upload_attachment_button
													.setTextAppearance(mContext,
															bodyTextStyle);
											upload_attachment_button
													.setTextColor(mContext
															.getResources()
															.getColor(
																	R.color.color_white));
											upload_attachment_button
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															if (upload_attachment_button
																	.getTag()
																	.toString()
																	.contains(
																			"UploadButton1")) {
																type = 1;
															} else {
																type = 2;

															}
															MyUtil.uploadPhotoPicker(getActivity(), FormPageThree.this);
														}
													});
											attachementImage.setTag("Container1_"
													+ numberOfImageView1);
											containerList1.add("Container1_"
													+ numberOfImageView1);

											attachmentImageView.setTag("ImageView1_"
													+ numberOfImageView1);
											imageViewIDList1.add("ImageView1_"
													+ numberOfImageView1);

											uploadButtonList1
													.add("UploadButton1_"
															+ numberOfImageView1);
											upload_attachment_button
													.setTag("UploadButton1_"
															+ numberOfImageView1);

											numberOfImageView1++;
											workingExperienceRecordNum++;
											numberOfView++;
											formLayout.addView(
													attachementImage, addMoreIndex);
										}

									}
								});

								bitView.setImageBitmap(PhotoUtil
										.newgetImageThumbnail(mContext, mybitmap, 91,
												60));
								formInstance
										.getAttachmentphoto_item1()
										.add(new AttachmentPhotoBean("2", "",
												filename, watermarkedBitmap));

								currentPos1++;
								Log.d("Tag", "curpos plus2 = " + currentPos1);
							}
						} else {
							// unable to get the path
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.phototakenfail), Toast.LENGTH_LONG).show();
						}

					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hands answerMap to the form instance and replaces the working-experience array with a new
	 * empty one, so that array always reaches the form empty.
	 */
	public void saveData() {
		formInstance.setAnswerMap(answerMap);
		workingExperienceJSONArray = new JSONArray();
		formInstance.setWorkingExperienceJSONArray(workingExperienceJSONArray);
	}


}
