/*
 * Builds the home screen: a five-item grid of entry points, the user's avatar and name, and
 * counters for favourites, errors and answered test questions. initViews binds the views and
 * listeners, fills and attaches the grid, then either loads the logged-in user's counts through
 * initCountView or shows zeros. onResume reruns initCountView whenever a user is logged in, so the
 * counters pick up changes made in other screens. Grid taps are routed by position and header taps
 * by view id, in both cases through ActivityFactory.
 */
package com.pribenor.syzg.fragment.five;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.UserInfoActivity;
import com.pribenor.syzg.adapter.HomeGridViewAdapter;
import com.pribenor.syzg.bean.HomeItemBean;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.fragment.BaseFragment;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.SystemUtils;

import info.ishared.widget.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private View parentView;
    GridView mGridView;
    HomeGridViewAdapter adapter;
    List<HomeItemBean> girdViewData = new ArrayList<>();
    TextView mFavCount;
    TextView mErrorCount;
    TextView mMyCount;
    LinearLayout mMyFavLayout;
    LinearLayout mMyErrorLayout;
    LinearLayout mMyCountLayout;
    FinalDb db ;
    int testCount;
    LinearLayout mMyInfoLayout ;
    CircleImageView  userImage ;
    TextView userName ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragement_home, container, false);
        initViews(parentView);
        return parentView;
    }

    private void initViews(View parentView) {
        super.initHeader(parentView);
        header.headLeftIcon.setVisibility(View.GONE);
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText(R.string.app_name);
        header.headTitleTv.setVisibility(View.VISIBLE);

        // The database must be open before initCountView runs further down in this method.
        db = FinalDb.create(getActivity(),"syzg.db");
        mGridView = (GridView) parentView.findViewById(R.id.grid_view);
        mMyInfoLayout = (LinearLayout) parentView.findViewById(R.id.my_info_layout) ;
        mMyFavLayout = (LinearLayout) parentView.findViewById(R.id.my_fav_layout);
        mMyErrorLayout = (LinearLayout) parentView.findViewById(R.id.my_error_layout);
        mMyFavLayout.setOnClickListener(this);
        mMyErrorLayout.setOnClickListener(this);
        mErrorCount = (TextView) parentView.findViewById(R.id.error_count_tv);
        mFavCount = (TextView) parentView.findViewById(R.id.fav_count_tv);
        mMyCount = (TextView) parentView.findViewById(R.id.my_count_tv);
        userImage = (CircleImageView) parentView.findViewById(R.id.touxiang) ;
        userName = (TextView)parentView.findViewById(R.id.user_name) ;
        // The avatar and the name share one branch in onClick.
        userImage.setOnClickListener(this);
        userName.setOnClickListener(this);
        // initGridData must run first, because the adapter is built over girdViewData.
        initGridData();
        initGridView();
        if(SystemUtils.isLogin()){
            // The stored UserInfo is looked up by the last user id. The avatar is always set to
            // the bundled default drawable.
            UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()) ;
            userImage.setImageResource(R.drawable.icon_touxiang);
            userName.setText(userInfo.getName());
            initCountView(LocalSaveUtils.getLastUserId());
        }else {
            // Logged-out users see zeros. onResume only refreshes when someone is logged in, so
            // these stay until a login.
            mFavCount.setText("0");
            mErrorCount.setText("0");
            mMyCount.setText("0");
        }
    }

    /**
     * Each counter is the size of a full list of matching rows for the user.
     */
    private void initCountView(Long userId){

        List<MyFavQuestion> favQuestions = db.findAllByWhere(MyFavQuestion.class,"user_id='"+userId+"'");
        int favCount = favQuestions.size();
        mFavCount.setText(favCount + "");
        List<MyErrorQuestion> errorQuestions = db.findAllByWhere(MyErrorQuestion.class,"user_id='"+userId+"'");
        int errorCount = errorQuestions.size();
        mErrorCount.setText(errorCount + "");
        // Counts every row in the test table under the alias ct, whatever the user. The value is
        // read from the returned DbModel and parsed to an int. This local variable hides the
        // testCount field.
        String countSql = "select count(id) as ct from test ";
        int testCount = Integer.valueOf(db.findDbModelBySQL(countSql).get("ct").toString());

        List<MyTestQuestion> myQuestions = db.findAllByWhere(
                MyTestQuestion.class,"user_id='"+userId+"'");

        int myCount = myQuestions.size();
        // Shows the result as answered/total, e.g. 12 answered of 450 reads "12/450".
        mMyCount.setText(myCount + "/" + testCount);
    }

    private void initGridData(){
        // The list is cleared first so that a repeated call does not add the five items twice.
        girdViewData.clear();
        // The order of the adds fixes positions 0 to 4, which the switch in initGridView matches
        // on. Reorder both together.
        HomeItemBean randomItem = new HomeItemBean() ;
        randomItem.setText("随机出题");
        randomItem.setIcon(R.drawable.icon_cc);
        girdViewData.add(randomItem) ;
        HomeItemBean errorItem = new HomeItemBean() ;
        errorItem.setText("错题库");
        errorItem.setIcon(R.drawable.icon_error);
        girdViewData.add(errorItem) ;
        HomeItemBean favItem = new HomeItemBean() ;
        favItem.setText("我的收藏");
        favItem.setIcon(R.drawable.icon_fav);
        girdViewData.add(favItem) ;
        HomeItemBean lastYearItem = new HomeItemBean() ;
        lastYearItem.setText("历年真题");
        lastYearItem.setIcon(R.drawable.icon_book);
        girdViewData.add(lastYearItem) ;
        HomeItemBean keyPointItem = new HomeItemBean() ;
        keyPointItem.setText("必考考点");
        keyPointItem.setIcon(R.drawable.icon_test_1);
        girdViewData.add(keyPointItem) ;
    }

    private void initGridView(){
        adapter = new HomeGridViewAdapter(girdViewData,getActivity());
        // A transparent selector removes the grid's default pressed highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                 switch (position){
                     case 0:
                            // Position 0 needs a logged-in user whose stored auth flag is set.
                            // Otherwise it shows a login error or an auth dialog instead of
                            // opening the screen.
                            if(!SystemUtils.isLogin()){
                                showErrorDialog("请先登陆");
                             }else {
                                 UserInfo userInfo  = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()) ;
                                 if(!userInfo.getAuth()){//判断是否已经授权
                                     showAuthDialog("授权后才能进行随机测试\r\n确定去授权页面吗?");
                                 }else {
                                     startActivity(ActivityFactory.ActivityType.ACTIVITY_RANDOM_TEST_INFO_ACTIVITY,getActivity());
                                  }
                             }
                            break;
                     case 1:
                            // Opens the same screen as tapping the error layout in onClick.
                            startActivity(ActivityFactory.ActivityType.ACTIVITY_ERROR_BOOK_LIST_ACTIVITY,getActivity());
                         break;
                     case 2:
                         startActivity(ActivityFactory.ActivityType.ACTIVITY_FAV_QUESTION,getActivity());
                         break;
                     case 3:
                         // Passes the string "3", this item's title and false to the chapter list
                         // screen. Position 4 passes "4" in the same way.
                         startActivity(ActivityFactory.ActivityType.ACTIVITY_BOOK_CHAPTER_LIST,getActivity(),"3","历年真题",false);
                         break;
                     case 4:
                         startActivity(ActivityFactory.ActivityType.ACTIVITY_BOOK_CHAPTER_LIST,getActivity(),"4","必考考点",false);
                         break;
                 }
            }
        });
    }


    @Override
    protected void initService() {

    }

    @Override
    protected void initController() {

    }

    @Override
    public void onRequestDataSuccess(int type, Object... params) {

    }

    @Override
    public void onRequestDataFailed(int type, Object... params) {

    }

    /**
     * The favourite and error layouts open the same screens as grid positions 2 and 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_fav_layout:
                startActivity(ActivityFactory.ActivityType.ACTIVITY_FAV_QUESTION,getActivity());
                   break;
            case R.id.my_error_layout:
                   startActivity(ActivityFactory.ActivityType.ACTIVITY_ERROR_BOOK_LIST_ACTIVITY,getActivity());
                   break;
            case R.id.touxiang:
            case R.id.user_name:
                    // A logged-out user goes to login. A logged-in user gets UserInfoActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance on the task's back stack is
                    // reused and the activities above it are cleared.
                    if (!SystemUtils.isLogin()) {
                        startActivity(ActivityFactory.ActivityType.ACTIVITY_LOGIN, getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    }
            break;
        }
    }

    /**
     * On first display onResume follows onCreateView, so a logged-in user's counts are loaded
     * twice. On later returns this is what refreshes them.
     */
    @Override
    public void onResume() {
        super.onResume();
        //登录
        if(SystemUtils.isLogin()) {

            initCountView(LocalSaveUtils.getLastUserId());
        }
    }
}
