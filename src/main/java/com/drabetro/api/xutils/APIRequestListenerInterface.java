/*
 * Groups the callback contracts for asynchronous requests. Each success interface extends the
 * failure interface, so one listener object receives either a typed result or an error string
 * through onFailure. The location callback receives a list of address components.
 */
package com.drabetro.api.xutils;

import com.drabetro.model.two.BaseResultEntity;
import com.drabetro.model.two.LocationEntity;
import com.drabetro.model.two.SocialLoginEntity;

import java.util.List;

public class APIRequestListenerInterface {
	/* 上传文件的接口 */
	public interface UploadFileInterface extends RequestFailureListenerInterface {
		void onSuccess(BaseResultEntity fileEntity);
	}

	/* 社交登录 */
	public interface SocialLoginRequestInterface extends RequestFailureListenerInterface {
		void onSuccess(SocialLoginEntity result);
	}

	/* 请求失败 */
	public interface RequestFailureListenerInterface {
		void onFailure(String errorCode);
	}

	/**
	 * 获取地理位置的请求返回接口
	 * 
	 */
	public interface LocationRequestInterface extends RequestFailureListenerInterface{
		void onSuccess(List<LocationEntity> result);
	}

}
