/*
 * Presents the questions of one chapter and one test type one at a time, lets the user pick
 * answers, reveals the right answer and the reference text, and records answered, wrong and
 * favourite questions in the local database. onCreate runs initViews before initData: initViews
 * reads the chapter id and type code from the intent and loads the chapter and book, and initData
 * then loads the question list and shows the first question. Later moves go through changeText.
 * The position, the current question, its answers and the right and selected answer indexes are
 * fields shared by the list listener, the button handler and changeText, and changeText resets
 * them for each new question. Every move forward, back or by jump first calls checkThePermission,
 * which counts viewed questions and may close the screen.
 */
package com.pribenor.syzg.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.AnswerListAdapter;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.controller.ContentController;
import com.pribenor.syzg.listener.GestureListener;
import com.pribenor.syzg.service.ContentService;
import com.pribenor.syzg.util.AlertDialogUtils;
import com.pribenor.syzg.util.CryptoUtility;
import com.pribenor.syzg.util.LocalImageGetter;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.QuestionUtils;
import com.pribenor.syzg.util.SystemUtils;
import com.pribenor.syzg.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class TestAcitivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.test_fav_btn)
	ImageView favBtn;
	@ViewInject(id = R.id.test_display_btn)
	ImageView displayIcon;
	@ViewInject(id = R.id.test_back_btn)
	ImageView backIcon;
	@ViewInject(id = R.id.test_count_label)
	TextView rightLabel;
	@ViewInject(id = R.id.test_title)
	TextView headTitle;
	@ViewInject(id=R.id.merge_line_layout)
	LinearLayout mergeLineLayout;

	/**
	 * These views are looked up by id in initViews rather than injected, so they are null until
	 * initViews has run.
	 */
	TextView mQuestion, mRightAnswer, mSelLabel, mRightAnswerLabel;
	ListView mAnswerListView;
	Button mPrevBtn, mNextBtn, mJumpBtn, mSubmitMBtn;
	@ViewInject(id = R.id.submit_error_btn)
	Button submitErrorBtn;
	@ViewInject(id = R.id.test_type_tv)
	TextView testTypeTV;
	@ViewInject(id = R.id.user_answer)
	TextView userAnswerTV;

	@ViewInject(id = R.id.user_answer_layout)
	LinearLayout userAnswerLayout;
	LinearLayout mReferenceLayout,mRightAnswerLayout;
	TextView mHtmlReference;
	LinearLayout rootLayout;
	ScrollView scrollView;

	/**
	 * Opened in initViews on the local "syzg.db" database; every lookup and save in this class
	 * goes through it.
	 */
	FinalDb db;

	Book book;
	Chapter chapter;
	List<Test> testList = new ArrayList<>();
	Test currentTest;
	List<TestAnswer> testAnswers = new ArrayList<>();
	AnswerListAdapter adapter;
	/**
	 * Zero-based position of currentTest in testList; changeText keeps it within 0..size-1.
	 */
	int index = 0;
	private String chapterId;
	/**
	 * Letters of the right answers, each followed by a comma, for example "A,C," when answers 0
	 * and 2 are right.
	 */
	String rightAnswerTxt = "";
	/**
	 * Plain type code from the intent; queries use its encrypted form, while the UI branches
	 * compare the plain code with "1", "2" and "3".
	 */
	String testType = "";
	/**
	 * Maps an answer's list position to its letter, so positions 0 to 7 are the only ones that can
	 * be shown as letters.
	 */
	private final static String[] chars = { "A", "B", "C", "D", "E", "F", "G",
			"H" };

	@Override
	protected void initService() {
		service = new ContentService();
	}

	@Override
	protected void initController() {
		controller = new ContentController(service, this);
	}

	@Override
	public void handleControllerMsg(Message msg) {
	}

	/**
	 * initViews must run before checkThePermission and initData, because it sets chapterId,
	 * testType, db and the chapter and book that they use.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_test);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		rootLayout.setOnTouchListener(new MyGestureListener(this));
		scrollView.setOnTouchListener(new MyGestureListener(this));
		initViews();
		checkThePermission();
		initData();

		try {
			// The test_type column is compared with the encrypted type code, the same way initData
			// does it.
			String type = CryptoUtility.encrypt(testType);
			// Counts the questions of this chapter and type that the current user has a
			// my_test_question row for; the answer list's click listener adds one such row the
			// first time a question is tapped.
			String sql = "select count(1) as c from my_test_question mt left join test t on mt.question_id=t.id where mt.chapter_id="
					+ DatabaseUtils.sqlEscapeString(chapterId)
					+ " and  user_id="
					+ LocalSaveUtils.getLastUserId()
					+ " and t.test_type = " + DatabaseUtils.sqlEscapeString(type);
			final int myTestCount = db.findDbModelBySQL(sql).getInt("c");

			db.findDbModelBySQL("select count(*) as c from test where chapter_id ="
					+ DatabaseUtils.sqlEscapeString(chapterId)
					+ " and test_type = "
					+ DatabaseUtils.sqlEscapeString(type)).getInt("c");
			// Asks about resuming only when the user has answered something here before. Any
			// exception in this block is caught, so the screen then stays on the first question
			// with no prompt.
			if (myTestCount > 0) {
				showYesNoDiaLog("是否跳到上次的试题?",
						new info.ishared.widget.alertview.OnItemClickListener() {
							@Override
							public void onItemClick(Object o, int position) {
								if (position == 0) {
									// 如果选择是
									checkThePermission();
									// index is still 0 here, so the step lands on position
									// myTestCount. With 3 questions recorded, the screen shows
									// "4/N"; with all N recorded, it shows the last one.
									changeText(Math.min(myTestCount, testList.size() - 1));
								}

							}
						});
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Both extras are needed: chapterId selects the chapter and its questions, and testType
		// chooses the title, the query filter and the answer behaviour.
		chapterId = getIntent().getStringExtra("chapterId");
		testType = getIntent().getStringExtra("testType");
		db = FinalDb.create(this, "syzg.db");
		headTitle.setText(QuestionUtils.testTypeMap.get(testType));
		testTypeTV.setText(QuestionUtils.testTypeMap.get(testType));
		mQuestion = (TextView) findViewById(R.id.test_content);
		mRightAnswer = (TextView) findViewById(R.id.right_answer);
		mAnswerListView = (ListView) findViewById(R.id.answer_list);
		mPrevBtn = (Button) findViewById(R.id.prev_btn);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mJumpBtn = (Button) findViewById(R.id.jump_btn);
		mSubmitMBtn = (Button) findViewById(R.id.submit_mult_btn);
		mReferenceLayout = (LinearLayout) findViewById(R.id.html_reference_layout);
		mRightAnswerLayout=(LinearLayout)findViewById(R.id.right_answer_layout);
		mHtmlReference = (TextView) findViewById(R.id.html_reference);
		mSelLabel = (TextView) findViewById(R.id.sel_label);
		mRightAnswerLabel = (TextView) findViewById(R.id.right_answer_label);

		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mJumpBtn.setOnClickListener(this);
		mSubmitMBtn.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		favBtn.setOnClickListener(this);
		displayIcon.setOnClickListener(this);
		submitErrorBtn.setOnClickListener(this);
		// Takes the first match, so the chapter id must exist in the chapter table, and the
		// chapter's book id must exist in the book table.
		chapter = db.findAllByWhere(Chapter.class, "id=" + DatabaseUtils.sqlEscapeString(chapterId)).get(0);
		book = db.findAllByWhere(Book.class, "id=" + chapter.getBookId()).get(0);
	}

	/** 所有正确答案的index */
	List<Integer> rightIndex = new ArrayList<>();
	/** 所有选中的index */
	Set<Integer> selectIndex = new HashSet<>();

	/**
	 * Loads the chapter's questions of the current type and shows the one at index, which is 0 on
	 * the first call. It sets up the same per-question state that changeText later rebuilds.
	 */
	private void initData() {

		rightIndex.clear();
		selectIndex.clear();
		// testType
		String type = "";
		// 加密testType
		try {
			type = CryptoUtility.encrypt(testType);
			// Codes "1", "2" and "3" keep the header title and the answer labels. Any other code
			// hides them, and the reveal code also keeps the right answer and user answer sections
			// hidden for it.
			if ("1".equals(testType) || "2".equals(testType)
					|| "3".equals(testType)) {

			} else {
				header.headTitleTv.setVisibility(View.GONE);
				mSelLabel.setVisibility(View.GONE);
				mRightAnswerLabel.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		LogUtils.debug(chapterId + "," + testType);
		testList = db.findAllByWhere(Test.class, "chapter_id=" + DatabaseUtils.sqlEscapeString(chapterId)
				+ " and test_type=" + DatabaseUtils.sqlEscapeString(type));
		rightLabel.setText(index + 1 + "/" + testList.size());
		// Needs at least one question for this chapter and type, or get(index) throws.
		currentTest = testList.get(index);
		testAnswers = db.findAllByWhere(TestAnswer.class, "test_id="
				+ currentTest.getId());
		// rightIndex is filled in list order, so it is already ascending; the multiple-choice
		// submit check relies on this when it compares it with the sorted selection.
		for (int y = 0; y < testAnswers.size(); y++) {
			if ("1".equals(testAnswers.get(y).getIsRight())) {
				rightAnswerTxt += chars[y] + ",";
				rightIndex.add(y);
			}
		}
		// For type "3" the letters become words. For example, with answer 1 right, "B," becomes
		// "错误,".
		if ("3".equals(testType)) {
			rightAnswerTxt = rightAnswerTxt.replaceAll("A", "正确").replaceAll("B",
					"错误");
		}
		mRightAnswer.setText(rightAnswerTxt);
		// The regex matches a literal backslash followed by n in the stored text and turns it into
		// an HTML line break before rendering.
		mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll(
				"\\\\n", "<br>"), new LocalImageGetter(), null));
		adapter = new AnswerListAdapter(testAnswers, this);
		mAnswerListView.setAdapter(adapter);

		mHtmlReference.setText(Html.fromHtml(currentTest
				.getDeHtmlReference().replaceAll("\\\\n", "<br>"),
				new LocalImageGetter(), null));

		mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				try {
					// Types "1" and "3" are graded on the first tap. Every other type only toggles
					// the tapped position, and type "2" is graded when the submit button is
					// pressed.
					if ("1".equals(testType) || "3".equals(testType)) {
						// 单选,判断题, 点击就直接出结果
						for (int i = 0; i < mAnswerListView.getChildCount(); i++) {
							// Clears the highlight from an earlier tap first, so only the latest
							// pick shows red.
							mAnswerListView.getChildAt(i).setBackground(
									getResources().getDrawable(
											R.drawable.bbuton_gray_border_rounded));
						}
						view.setBackground(getResources().getDrawable(
								R.drawable.bbuton_danger_rounded));
						((ImageView) view.findViewById(R.id.select_answer_iv))
								.setImageResource(R.drawable.icon_select_error);

						mReferenceLayout.setVisibility(View.VISIBLE);
						mRightAnswerLayout.setVisibility(View.VISIBLE);
						mergeLineLayout.setVisibility(View.VISIBLE);
						userAnswerLayout.setVisibility(View.VISIBLE);
						userAnswerTV.setText(chars[position]);
						// Right answers are painted green after the tapped row was painted red, so
						// a correct pick ends up green.
						for (int y = 0; y < testAnswers.size(); y++) {
							if ("1".equals(testAnswers.get(y).getIsRight())) {
								mAnswerListView.getChildAt(y).setBackground(
										getResources().getDrawable(
												R.drawable.bbuton_green_order_rounded));
								((TextView) mAnswerListView.getChildAt(y)
										.findViewById(R.id.answer_content))
										.setTextColor(Color.rgb(29, 167, 103));
								((ImageView) mAnswerListView.getChildAt(y)
										.findViewById(R.id.select_answer_iv))
										.setImageResource(R.drawable.icon_checkbox_btn);
								// The pick is recorded as an error when a right answer lies at
								// another position. With answer 2 right and a tap on position 0,
								// insertErrorTest runs, and it skips the save if the question is
								// already recorded.
								if (y != position) {
									insertErrorTest();
								}
							}
						}
					} else {
						// 其他题型(如多选),都存入集合,等提交时才检查
						if (selectIndex.contains(position)) {
							view.setBackground(getResources().getDrawable(
									R.drawable.bbuton_gray_border_rounded));
							// 如果存在,则为取消操作
							selectIndex.remove(position);
							userAnswerTV.setText(QuestionUtils
									.sortAnswer(userAnswerTV
											.getText()
											.toString()
											.replace(chars[position], "")));
						} else {
							// 如果不存在,则为添加操作
							view.setBackground(getResources().getDrawable(
									R.drawable.bbuton_green_order_rounded));
							selectIndex.add(position);
							userAnswerTV.setText(QuestionUtils
									.sortAnswer(userAnswerTV.getText()
											+ chars[position]));
						}
					}
				} catch (Exception e) {

				}

				// 更新我的试题表
				List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(
						MyTestQuestion.class, "question_id='"
								+ currentTest.getId() + "'  and user_id="
								+ LocalSaveUtils.getLastUserId());
				// Runs after either branch, even when the branch threw, so any tap marks the
				// question as seen for the resume count in onCreate; one row is kept per question
				// and user.
				if (myTestQuestionList == null
						|| myTestQuestionList.size() == 0) {
					MyTestQuestion myTestQuestion = new MyTestQuestion();
					myTestQuestion.setUserId(LocalSaveUtils.getLastUserId());
					myTestQuestion.setChapterId("" + chapter.getId());
					myTestQuestion.setBookId("" + book.getId());
					myTestQuestion.setQuestionId("" + currentTest.getId());
					LogUtils.debug(myTestQuestion.toString());
					db.save(myTestQuestion);
				}
			}
		});
		// Only type "2" gets the submit button, because only its answers are graded on demand.
		if ("2".equals(testType)) {
			mSubmitMBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the stored view count before raising it by one, so the limit applies to the count
	 * before this view. Starting from 0, the 22nd call sees 21 and shows the not-logged-in dialog,
	 * which closes the screen when dismissed.
	 */
	private void checkThePermission() {
		if (!SystemUtils.isLogin()) {
			if (LocalSaveUtils.getViewTestCount() > 20) {
				showConfirmDiaLog("未登陆,只能查看20道题",
						new info.ishared.widget.alertview.OnItemClickListener() {
							@Override
							public void onItemClick(Object o, int position) {
								finish();
							}
						});
			}
		} else {
			UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils
					.getLastUserId());
			// Logged-in users without authorization get a higher limit of 30; authorized users
			// have no limit here, but their count still grows.
			if (!userInfo.getAuth()) {
				if (LocalSaveUtils.getViewTestCount() > 30) {
					showAuthDialog("未授权,只能查看30道题\r\n确定去授权页面吗?");

				}
			}
		}
		// Runs on every call, including a previous step at the first question, which changeText
		// leaves unchanged.
		LocalSaveUtils.saveViewTestCount(LocalSaveUtils.getViewTestCount() + 1);
	}

	/**
	 * Either choice closes this screen: "yes" opens the authorization page with CLEAR_TOP first,
	 * and "no" only dismisses the dialog.
	 */
	protected void showAuthDialog(String msg) {
		showYesNoDiaLog(msg,
				new info.ishared.widget.alertview.OnItemClickListener() {

					@Override
					public void onItemClick(Object o, int position) {
						if (position == 0) {
							Intent intent = new Intent(TestAcitivity.this,
									AboutAlipayActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							alertView.dismiss();
							finish();
						}
					}
				});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.prev_btn:
			checkThePermission();
			changeText(-1);
			break;
		case R.id.next_btn:
			checkThePermission();
			changeText(1);
			break;
		case R.id.test_back_btn:
			finish();
			break;
		case R.id.test_fav_btn:
			// Saving a favourite needs a logged-in user. The user's id comes from the stored user
			// info for the last user id.
			if (!SystemUtils.isLogin()) {
				showErrorDialog("未登陆,无法收藏..");
				return;
			}
			UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils
					.getLastUserId());
			List<MyFavQuestion> existQuestions = db.findAllByWhere(
					MyFavQuestion.class, "question_id='" + currentTest.getId()
							+ "'  and user_id=" + LocalSaveUtils.getLastUserId());
			// Saves only when no favourite row exists yet for this question and user, so a
			// repeated tap does nothing and shows no toast.
			if (existQuestions == null || existQuestions.size() == 0) {
				MyFavQuestion myFavQuestion = new MyFavQuestion();
				myFavQuestion.setUserId(userInfo.getUserId());
				myFavQuestion.setBookId("" + book.getId());
				myFavQuestion.setChapterId(chapterId);
				myFavQuestion.setQuestionId("" + currentTest.getId());
				LogUtils.debug(myFavQuestion.toString());
				db.save(myFavQuestion);
				ToastUtils.showMessage(TestAcitivity.this, "收藏成功");
			}
			break;
		// The display button and the multiple-choice submit button share this path. The reference
		// is shown for every type, but the answer sections only for codes "1" to "3".
		case R.id.test_display_btn:
		case R.id.submit_mult_btn:
			mReferenceLayout.setVisibility(View.VISIBLE);
			if ("1".equals(testType) || "2".equals(testType)
					|| "3".equals(testType)) {
				mRightAnswerLayout.setVisibility(View.VISIBLE);
				mergeLineLayout.setVisibility(View.VISIBLE);
				userAnswerLayout.setVisibility(View.VISIBLE);
			}

			if ("2".equals(testType)) {
				// 判断是否全部选中正确
				List<Integer> selectIndexList = new ArrayList<>(selectIndex);
				Collections.sort(selectIndexList);
				// Compares the answers as sorted lists. With right answers [0, 2], a selection of
				// {2, 0} sorts to [0, 2] and passes, and a selection of {0} is recorded as an
				// error. Pressing the display button with nothing selected also records an error.
				if (!selectIndexList.equals(rightIndex)) {
					// 把错误题存入我的错题
					insertErrorTest();
				}

				for (int y = 0; y < testAnswers.size(); y++) {
					// getChildAt only covers rows that are currently laid out, so the marking
					// stops at the last laid-out row.
					if(y>=mAnswerListView.getChildCount()){
						break;
					}
					if ("1".equals(testAnswers.get(y).getIsRight())) {
						((ImageView)mAnswerListView.getChildAt(y)
								.findViewById(R.id.select_answer_iv))
								.setImageResource(R.drawable.icon_checkbox_btn);
					}else{
						((ImageView)mAnswerListView.getChildAt(y)
								.findViewById(R.id.select_answer_iv))
								.setImageResource(R.drawable.icon_select_error);
					}
				}
			}
			break;
		// The reply is sent through the controller with the package, login, book, chapter and
		// question identifiers.
		case R.id.submit_error_btn:
			// 弹出框,让用户填写
			AlertDialogUtils.showInputDialog(this, "纠正本题错误",
					new AlertDialogUtils.CallBack() {

						@Override
						public void execute(Object... obj) {
							Map<String, String> map = new HashMap<>();
							map.put("packageName",
									SystemUtils.getPackageName(TestAcitivity.this));
							map.put("loginName", LocalSaveUtils.getLastUserLoginName());
							map.put("bookName", book.getName());
							map.put("chapterName", chapter.getDeName());
							map.put("testId", "" + currentTest.getId());
							map.put("content", "" + obj[0]);
							controller.handleEvent(ContentController.FEEDBACK_TEST, map);
							// The success dialog is shown as soon as the event is handed to the
							// controller; this class does nothing when the request completes.
							showSuccessDialog("反馈问题成功,谢谢您.");
						}
					}, 6);
			break;
		case R.id.jump_btn:
			// The view count rises even if the jump dialog is cancelled.
			checkThePermission();
			AlertDialogUtils.showInputDialog(this, "跳转", new AlertDialogUtils.CallBack() {

				@Override
				public void execute(Object... obj) {
					try {
						// changeText adds to index, so index is zeroed once the number is read, to
						// make the typed number absolute. With 12 questions, "5" gives changeText(4)
						// and the label "5/12", "40" becomes 12 and "0" becomes 1. Non-numeric input
						// lands in the catch and keeps the position.
						Integer indexN = Integer.valueOf(obj[0].toString());
						index = 0;
						if (indexN > testList.size()) {
							indexN = testList.size();
						}
						if (indexN < 1) {
							indexN = 1;
						}
						changeText(indexN - 1);
					} catch (Exception e) {
						ToastUtils.showMessage(TestAcitivity.this, "输入错误");
					}
				}
			});
			break;
		}

	}

	/**
	 * Records the current question as wrong for the last user, at most once per question and user,
	 * with its chapter and book ids.
	 */
	private void insertErrorTest() {
		List<MyErrorQuestion> existQuestions = db.findAllByWhere(
				MyErrorQuestion.class, "question_id='" + currentTest.getId()
						+ "'  and user_id=" + LocalSaveUtils.getLastUserId());
		if (existQuestions == null || existQuestions.size() == 0) {
			MyErrorQuestion myErrorQuestion = new MyErrorQuestion();
			myErrorQuestion.setUserId(LocalSaveUtils.getLastUserId());
			myErrorQuestion.setChapterId("" + chapter.getId());
			myErrorQuestion.setBookId("" + book.getId());
			myErrorQuestion.setQuestionId("" + currentTest.getId());
			LogUtils.debug(myErrorQuestion.toString());
			db.save(myErrorQuestion);
		}
	}

	@Override
	public void onRequestDataSuccess(int type, Object... params) {
	}

	@Override
	public void onRequestDataFailed(int type, Object... params) {
	}

	/**
	 * Moves by a relative step, not to an absolute position: index becomes index + i, clamped to
	 * 0..size-1. The question is redrawn, with its answer state and the user-answer label cleared,
	 * only when the new index was already in range, so stepping past either end keeps the current
	 * question and its answer state on screen.
	 */
	private void changeText(int i) {
		index = index + i;
		if (index < 0) {
			index = 0;
		} else if (index >= testList.size()) {
			index = testList.size() - 1;
		} else {
			// Resets the state left by the previous question, so earlier picks and right answers
			// do not carry over.
			rightIndex.clear();
			selectIndex.clear();
			rightAnswerTxt = "";
			userAnswerTV.setText("");
			rightLabel.setText(index + 1 + "/" + testList.size());
			currentTest = testList.get(index);
			testAnswers = db.findAllByWhere(TestAnswer.class, "test_id="
					+ currentTest.getId());
			for (int y = 0; y < testAnswers.size(); y++) {
				if ("1".equals(testAnswers.get(y).getIsRight())) {
					rightIndex.add(y);
					rightAnswerTxt += chars[y] + ",";
				}
			}
			LogUtils.debug(testType + "==" + rightAnswerTxt);
			if ("3".equals(testType)) {
				rightAnswerTxt = rightAnswerTxt.replaceAll("A", "正确")
						.replaceAll("B", "错误");
			}
			mRightAnswer.setText(rightAnswerTxt);
			mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll(
					"\\\\n", "<br>"), new LocalImageGetter(), null));
			adapter = new AnswerListAdapter(testAnswers, this);
			mAnswerListView.setAdapter(adapter);

			// Hides everything a reveal showed, so each new question starts unanswered.
			mReferenceLayout.setVisibility(View.GONE);
			mRightAnswerLayout.setVisibility(View.GONE);
			mergeLineLayout.setVisibility(View.GONE);
			userAnswerLayout.setVisibility(View.GONE);
			mHtmlReference.setText(Html.fromHtml(currentTest
					.getDeHtmlReference().replaceAll("\\\\n", "<br>"),
					new LocalImageGetter(), null));
			// Only a step of exactly +1 slides left. Back steps, jumps and the resume step use the
			// right-hand animation; for example, jumping to question 5 calls changeText(4).
			if (i == 1) {
				scrollView.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
			} else {
				scrollView.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
			}
			if ("2".equals(testType)) {
				mSubmitMBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Attached to both the root layout and the scroll view, so swipes work over the question text
	 * too.
	 */
	private class MyGestureListener extends GestureListener {
		public MyGestureListener(Context context) {
			super(context);
		}

		/**
		 * A left swipe moves to the next question and a right swipe to the previous one, with the
		 * same permission count as the buttons. The return value comes from the base class.
		 */
		@Override
		public boolean left() {
			checkThePermission();
			changeText(1);
			return super.left();
		}

		@Override
		public boolean right() {
			checkThePermission();
			changeText(-1);
			return super.right();
		}
	}
}
