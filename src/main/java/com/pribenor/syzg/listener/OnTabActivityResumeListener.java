/*
 * Declares one argument-free hook that implementers run when their host resumes.
 */
package com.pribenor.syzg.listener;

/**
 * <p>
 * <em>Summary:</em>TabActivity界面被重新获取焦点时，代用其对应的所有一级fragment的回调接口监听器
 * </p>
 * 
 */
public interface OnTabActivityResumeListener {
	void onTabActivityResume();
}
