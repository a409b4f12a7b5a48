/*
 * Hosts the 题库 and 更多 screens as two tabs of a TabHost whose content runs inside this
 * ActivityGroup's local activity manager. onCreate registers the activity with MyApplication,
 * builds each tab from tab_item with its icon, its label and an Intent for BookActivity or
 * MoreActivity, and then listens for tab changes. Whenever this activity resumes or the tab
 * changes, the activity of the current tab is told through onTabActivityResume if it implements
 * OnTabActivityResumeListener.
 */
package com.pribenor.syzg.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.listener.OnTabActivityResumeListener;

/**
 * 旧的主界面:题库和更多两个tab
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements TabHost.OnTabChangeListener {

    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);

        tabHost = (TabHost) findViewById(R.id.tabhost);
        // TabHost can only start tabs whose content is an Intent after setup has been given a
        // LocalActivityManager, so this must come before addTab.
        tabHost.setup(getLocalActivityManager());
        addTab("book", "题库", R.drawable.nav_index, BookActivity.class);
        addTab("more", "更多", R.drawable.nav_more, MoreActivity.class);
        // Registered after the tabs are added, so the first tab becoming current during setup does
        // not call onTabChanged.
        tabHost.setOnTabChangedListener(this);
    }

    private void addTab(String tag, String text, int iconRes, Class<? extends Activity> cls) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ((ImageView) indicator.findViewById(R.id.tab_image)).setImageResource(iconRes);
        ((TextView) indicator.findViewById(R.id.tab_text)).setText(text);
        Intent intent = new Intent(this, cls);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyCurrentTabResume();
    }

    @Override
    public void onTabChanged(String tabId) {
        notifyCurrentTabResume();
    }

    /**
     * Tells the current tab's activity that it is shown again, if it listens for that.
     */
    private void notifyCurrentTabResume() {
        // Null before any tab activity exists; the instanceof check then fails and nothing is
        // called.
        Activity current = getLocalActivityManager().getCurrentActivity();
        if (current instanceof OnTabActivityResumeListener) {
            ((OnTabActivityResumeListener) current).onTabActivityResume();
        }
    }
}
