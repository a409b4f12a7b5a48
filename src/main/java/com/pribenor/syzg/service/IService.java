/*
 * Contract for services that request, return and set data by numeric id and notify registered
 * change listeners.
 */
package com.pribenor.syzg.service;

import com.pribenor.syzg.listener.OnDataChangedListener;

public interface IService {
	public void requestData(int id, Object... obj);

	public Object getData(int id);

	public void setData(int id, Object... obj);

	public void addListener(OnDataChangedListener listener);

	public void removeListener(OnDataChangedListener listener);

}
