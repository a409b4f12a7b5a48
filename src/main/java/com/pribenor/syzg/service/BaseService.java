/*
 * Base for services that report request results to registered listeners on the thread that created
 * them. A subclass calls sendMessage with success or failure, a request code and optional values.
 * The values travel as one JSON string in a Handler message, and the handler rebuilds them as a
 * list and calls every listener with the code and those values. The IService methods here do
 * nothing and are left for subclasses to override.
 */
package com.pribenor.syzg.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.pribenor.syzg.listener.OnDataChangedListener;
import com.pribenor.syzg.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class BaseService implements IService {

	@SuppressWarnings("unchecked")
	private ArrayList<OnDataChangedListener> listeners = new ArrayList<OnDataChangedListener>();
	/** 提供线程池操作 */
	protected Executor executor = Executors.newFixedThreadPool(2);

	public static final int GET_DATA_SUCCESS = 0x00;
	public static final int GET_DATA_FAILED = 0x01;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Object> fieldMap = new HashMap<Integer, Object>();

	public void init(Object... objs) {
	}

	/**
	 * 添加监听
	 * 
	 * @param listener
	 */
	@SuppressWarnings("unchecked")
	public void addListener(OnDataChangedListener listener) {
		// Every access to the listener list locks on the list itself, including notification, so
		// registering from another thread waits until a running dispatch ends.
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * 移除监听
	 * 
	 * @param listener
	 */
	@SuppressWarnings("unchecked")
	public void removeListener(OnDataChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	@Override
	public void setData(final int what, final Object... data) {

	}

	@Override
	public Object getData(int what) {
		return null;
	}

	@Override
	public void requestData(int what, final Object... param) {

	}

	private void notifyObserversSuccess(int what, Object... param) {
		// 通知观察者更新成功，传递param的json形式
		synchronized (listeners) {
			for (@SuppressWarnings("rawtypes")
			OnDataChangedListener listener : listeners) {
				// param wraps msg.obj, so param[0] is the JSON string built by sendMessage, or
				// null when no values were sent; listeners then get the code alone, as they do for
				// every AppService request.
				if (param != null && param[0] != null) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					List<?> objects = (List) JsonUtils.fromJson((String) param[0], new TypeToken<List>() {
					}.getType());
					listener.onRequestDataSuccess(what, objects.toArray());
				} else {
					listener.onRequestDataSuccess(what);
				}
			}
		}
	}

	private void notifyObserversFailed(int what, Object... param) {
		// 通知观察者更新失败
		synchronized (listeners) {
			for (@SuppressWarnings("rawtypes")
			OnDataChangedListener listener : listeners) {
				if (param != null && param[0] != null) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					List<?> objects = (List) JsonUtils.fromJson((String) param[0], new TypeToken<List>() {
					}.getType());
					listener.onRequestDataFailed(what, objects.toArray());
				} else {
					listener.onRequestDataFailed(what);
				}
			}
		}
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs the
	 * service, and listeners run on that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				notifyObserversSuccess(msg.arg1, msg.obj);
				break;
			case GET_DATA_FAILED:
				notifyObserversFailed(msg.arg1, msg.obj);
				break;
			}
		}
	};

	/**
	 * Handler.sendMessage
	 * 
	 * @param what
	 * @param param
	 */
	protected void sendMessage(int what, int arg1, Object... param) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		// Values are serialized into one JSON string; with none, obj stays null and listeners
		// receive only the code.
		if (param != null && param.length > 0) {
			msg.obj = JsonUtils.toJson(param);
		}
		handler.sendMessage(msg);
	}

	/**
	 * destroy
	 */
	@SuppressWarnings("unchecked")
	public void destroy() {
		// The handler is left in place, so messages already posted still dispatch, but to an empty
		// listener list.
		synchronized (listeners) {
			this.listeners.clear();
		}
		if (fieldMap != null) {
			fieldMap.clear();
		}
	}

}
