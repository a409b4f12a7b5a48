/*
 * Sends requests to the app server asynchronously with FinalHttp and reports each result to
 * listeners by a request code. Each public method issues either a GET with the package name
 * appended or a POST whose form fields come from a map. Its callback stores the raw body in the
 * shared responseData field, then calls sendMessage with success or failure and that method's
 * code, from one to six. Listeners receive only the code and call getData with it, which parses
 * responseData into the bean for that code. One field holds the body for every request, so getData
 * should be read inside the listener callback for the request that just finished.
 */
package com.pribenor.syzg.service;

import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.ResponseBean;
import com.pribenor.syzg.bean.ResponseContentBean;
import com.pribenor.syzg.bean.ResponseContentListBean;
import com.pribenor.syzg.bean.ResponseUserTestDataBean;
import com.pribenor.syzg.util.JsonUtils;
import com.pribenor.syzg.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AppService extends BaseService {

	/**
	 * Query paths end in '=' so the caller's package name is appended as is; a package name of
	 * com.example.app gives SERVER_URL + /app/checkVersion?packageName=com.example.app.
	 */
	private static final String CHECK_VERSION_URL = "/app/checkVersion?packageName=";
	private static final String CHECK_CONTENT_URL = "/app/getLatestContent?packageName=";
	private static final String LIST_CONTENT_URL = "/app/listAllQSContent?packageName=";
	private static final String BACKUP_TEST_DATA_URL = "/app/backupUserData.frm";
	private static final String GET_BACKUP_TEST_DATA_URL = "/app/getUserBackupData.frm";

	private static final String BASE_URL = Cst.SERVER_URL;
	/**
	 * Raw body of the latest successful response, or "fail" when a request could not be started;
	 * failure callbacks leave it unchanged.
	 */
	String responseData;

	@Override
	public Object getData(int what) {
		// The codes match those the request methods send: 1 checkVersion, 2 listContent, 3
		// checkVersionNeedToUpdate, 4 checkContent, 5 backupUserTestData, 6 getUserBackupData.
		switch (what) {
		case 1:
			return JsonUtils.fromJson(responseData, ResponseAppBean.class);
		case 2:
			return JsonUtils.fromJson(responseData, ResponseContentListBean.class);
		case 3:
			return JsonUtils.fromJson(responseData, ResponseAppBean.class);
		case 4:
			return JsonUtils.fromJson(responseData, ResponseContentBean.class);
		case 5:
			return JsonUtils.fromJson(responseData, ResponseBean.class);
		case 6:
			return JsonUtils.fromJson(responseData, ResponseUserTestDataBean.class);
		default:
			// Any other code returns the raw string unparsed.
			return responseData;
		}
	}

	/**
	 * 检查版本号
	 */
	public void checkVersion(final Object... params) {
		try {
			// params[0] must be a String; a missing or wrong-typed argument throws here and is
			// reported through the catch below as a failure for code 1.
			String packageName = (String) params[0];
			FinalHttp fh = new FinalHttp();
			LogUtils.debug(BASE_URL + CHECK_VERSION_URL + packageName);
			final AjaxCallBack call = new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object o) {
					LogUtils.debug(o.toString());
					// The body is stored before the message is sent, so a listener that calls
					// getData(1) finds it.
					responseData = (String) o;
					sendMessage(GET_DATA_SUCCESS, 1);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					LogUtils.debug(strMsg);
					super.onFailure(t, errorNo, strMsg);
					sendMessage(GET_DATA_FAILED, 1);
				}
			};
			fh.get(BASE_URL + CHECK_VERSION_URL + packageName, call);
		} catch (Exception e) {
			// Reached only when the request could not be issued; the marker string replaces the
			// last stored body.
			responseData = "fail";
			sendMessage(GET_DATA_FAILED, 1);
		}

	}

	/**
	 * Issues the same request as checkVersion but reports under code 3, so a listener can tell
	 * this version check apart from the other one.
	 */
	public void checkVersionNeedToUpdate(final Object... params) {
		try {
			String packageName = (String) params[0];
			FinalHttp fh = new FinalHttp();
			final AjaxCallBack call = new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object o) {
					responseData = (String) o;
					sendMessage(GET_DATA_SUCCESS, 3);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					sendMessage(GET_DATA_FAILED, 3);
				}
			};
			fh.get(BASE_URL + CHECK_VERSION_URL + packageName, call);
		} catch (Exception e) {
			responseData = "fail";
			sendMessage(GET_DATA_FAILED, 3);
		}

	}

	/**
	 * 检查内容
	 */
	public void checkContent(final Object... params) {
		// Fetches the latest content for the package; the result arrives as code 4 and parses to
		// ResponseContentBean.
		try {
			String packageName = (String) params[0];
			FinalHttp fh = new FinalHttp();
			LogUtils.debug(BASE_URL + CHECK_CONTENT_URL + packageName);
			final AjaxCallBack call = new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object o) {
					LogUtils.debug(o.toString());
					responseData = (String) o;
					sendMessage(GET_DATA_SUCCESS, 4);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					sendMessage(GET_DATA_FAILED, 4);
				}
			};
			fh.get(BASE_URL + CHECK_CONTENT_URL + packageName, call);
		} catch (Exception e) {
			responseData = "fail";
			sendMessage(GET_DATA_FAILED, 4);
		}

	}

	/**
	 * 获取全部内容的列表
	 */
	public void listContent(final Object... params) {
		// Fetches the list of all content for the package under code 2, parsed as
		// ResponseContentListBean.
		try {
			String packageName = (String) params[0];
			FinalHttp fh = new FinalHttp();
			final AjaxCallBack call = new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object o) {
					responseData = (String) o;
					sendMessage(GET_DATA_SUCCESS, 2);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					sendMessage(GET_DATA_FAILED, 2);
				}
			};
			fh.get(BASE_URL + LIST_CONTENT_URL + packageName, call);
		} catch (Exception e) {
			responseData = "fail";
			sendMessage(GET_DATA_FAILED, 2);
		}

	}

	@SuppressWarnings("unchecked")
	public void backupUserTestData(final Object... params) {
		try {
			// params[0] must be a HashMap of strings; every entry becomes a form field of the
			// POST, and an empty map posts no fields.
			HashMap<String, String> paramMap = (HashMap<String, String>) params[0];
			FinalHttp fh = new FinalHttp();
			AjaxParams ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				ajaxParams.put(entry.getKey(), entry.getValue());
			}
			final AjaxCallBack call = new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object o) {
					responseData = (String) o;
					sendMessage(GET_DATA_SUCCESS, 5);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					sendMessage(GET_DATA_FAILED, 5);
				}
			};
			// The result is reported under code 5 and parses to a plain ResponseBean.
			fh.post(BASE_URL + BACKUP_TEST_DATA_URL, ajaxParams, call);
		} catch (Exception e) {
			responseData = "fail";
			sendMessage(GET_DATA_FAILED, 5);
		}

	}

	@SuppressWarnings("unchecked")
	public void getUserBackupData(final Object... params) {
		try {
			// Builds the form the same way as backupUserTestData, but posts to the fetch path
			// under code 6, whose body parses to ResponseUserTestDataBean.
			HashMap<String, String> paramMap = (HashMap<String, String>) params[0];
			FinalHttp fh = new FinalHttp();
			AjaxParams ajaxParams = new AjaxParams();
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				ajaxParams.put(entry.getKey(), entry.getValue());
			}
			final AjaxCallBack call = new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object o) {
					responseData = (String) o;
					sendMessage(GET_DATA_SUCCESS, 6);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					sendMessage(GET_DATA_FAILED, 6);
				}
			};
			fh.post(BASE_URL + GET_BACKUP_TEST_DATA_URL, ajaxParams, call);
		} catch (Exception e) {
			responseData = "fail";
			sendMessage(GET_DATA_FAILED, 6);
		}

	}

}
