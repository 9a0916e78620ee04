/*
 * Prepares multipart upload requests: each static method fills a RequestParams object with
 * query-string fields and a file body part built from a local path. One method handles generic
 * files tagged by type and identifier. The other handles an account thumbnail, with a member id in
 * the body and a millisecond timestamp in the query. The nested callback interfaces describe
 * progress, success and failure notifications for these uploads.
 */
package com.drabetro.api.xutils;

import com.drabetro.model.two.FileEntity;
import com.drabetro.model.two.ThumbEntity;
import com.xutils.HttpUtils;
import com.xutils.http.RequestParams;

import java.io.File;
import java.util.HashMap;

public class FileUploadClient {

	public static void uploadJsSdkFile(String type, String identifier,
			String filePath, RequestFileUploadCallBack callBackListener) {
		/* 实例化RequestParams */
		RequestParams params = new RequestParams();
		// The fixed "modules" value is added before the caller's fields. The file part is created
		// from filePath without checking that the file exists.
		params.addQueryStringParameter("modules", "common:1");
		/* 添加请求参数 */
		/* 文件类型 */
		params.addQueryStringParameter("file_type", type);
		/* 标识 */
		params.addQueryStringParameter("file_identifier", identifier);
		/* 文件 */
		params.addBodyParameter("file", new File(filePath));
		/* 实例化HttpUtils */
		new HttpUtils();
	}

	/**
	 * 修改头像
	 * 
	 * @param memberid
	 *            用户id
	 * @param thumbpath
	 *            缩略图路径
	 * @param callBackListener
	 */
	public static void uploadAccountThumb(String memberid, String thumbpath,
			RequestThumbUploadCallBack callBackListener) {
		// The timestamp taken next goes into the query string as its decimal text, so 12345
		// becomes "12345". The member id is sent as a body field next to the thumbnail file.
		RequestParams params = new RequestParams();
		/* 添加时间戳 */
		long time = System.currentTimeMillis();
		/* 获取请求参数 */

		HashMap<String, String> paramMap = new HashMap<String, String>(params
				.getSignMap());
		paramMap.put("memberid", memberid);

		/* 添加请求参数 */
		params.addQueryStringParameter("time", time + "");
		/* 添加缩略图 */
		params.addBodyParameter("thumb", new File(thumbpath));
		/* 添加用户id */
		params.addBodyParameter("memberid", memberid);
		/* 实例化HttpUtils */
		new HttpUtils();
	}

	/**
	 * 
	 * 请求修改头像的回调接口
	 * 
	 * 
	 */
	public interface RequestThumbUploadCallBack {
		void onLoading(long total, long current, boolean isUploading, String t);

		void onSuccess(ThumbEntity thumbEntity);

		void onFail();
	}

	/**
	 * 
	 * 请求上传文件的回调
	 * 
	 * 
	 */
	public interface RequestFileUploadCallBack {
		void onLoading(long total, long current, boolean isUploading, String t);

		void onSuccess(FileEntity fileEntity);

		void onFail();
	}

}
