/*
 * Lets a request's originator report whether it is cancelled or paused.
 */
package com.ww.network;

/**
 * 请求发起方的状态，界面关闭后不再回调
 */
public interface IHttpCancelListener {

	boolean isCancel();

	boolean isPause();
}
