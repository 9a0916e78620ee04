/*
 * Builds HTTP GET requests whose query string comes from typed values, and downloads an image over
 * such a request into an ImageInfo holding a decoded bitmap. append fills the inherited URI
 * builder, executeObject picks the final URL, and download runs the request on the inherited
 * httpClient and hands the response stream to ImageUtil.
 */
package com.drabetro.net;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.drabetro.exception.HostNotFindException;
import com.drabetro.model.ImageInfo;
import com.drabetro.tool.FlushedInputStream;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.JsonHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class DrabeTroGet extends Request{
	public DrabeTroGet(){
		super();
	}
	public DrabeTroGet(String url){
		super(url);
	}
	public DrabeTroGet(Uri.Builder builder){
		super(builder);
	}

	@Override
	public Request append(String key, Object value) {
		// A null value throws here, because getClass is called on it. Arrays and collections are
		// sent as JSON text and numbers as decimal text; any other type must be a String, or the
		// cast below fails.
		if (JsonHelper.isArray(value.getClass()) || JsonHelper.isCollection(value.getClass())) {
			uri().appendQueryParameter(key, JsonHelper.toJSON(value));			
		} else if (JsonHelper.isNumber(value.getClass())){
			uri().appendQueryParameter(key, "" + value);
		}else {
			uri().appendQueryParameter(key, (String) value);
		}
		return this;
	}
	public ImageInfo download() throws ClientProtocolException, IOException, HostNotFindException{
		// Only a 200 response with a body can yield an ImageInfo. A 404, any other code, a missing
		// entity, or an exception while reading or decoding all yield null.
		HttpRequestBase httpRequest = executeObject();
		HttpResponse response = httpClient.execute(httpRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpStatus.SC_OK == statusCode) {
			HttpEntity entity = response.getEntity();
			if (null != entity) {
				InputStream inputStream = null;
				FlushedInputStream fls = null;
				try {
					inputStream = entity.getContent();
					fls = new FlushedInputStream(inputStream);
					try {
						ImageInfo info = ImageUtil.getImageInfoByStream(httpRequest.getURI().toURL().toString(), inputStream);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 2 decodes at half the width and half the height, so an
						// 800x600 file becomes a 400x300 bitmap.
						options.inSampleSize = 2;
						info.setBitmap(BitmapFactory.decodeFile(info.getLocalPath(), options));
						return info;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					if (null != inputStream) {
						inputStream.close();
						entity.consumeContent();
					}
					if (null != fls) {
						fls.close();
					}
				}
			}
		} else if (HttpStatus.SC_NOT_FOUND == statusCode) {
			return null;
		}
		return null;
	}
	@Override
	protected HttpRequestBase executeObject() {
		// A non-empty url given to the constructor wins; a null or empty url falls back to the
		// parameters gathered in the URI builder.
		String requestUrl = this.url != null && !this.url.equals("") ? this.url : uri().build().toString();
		final HttpGet httpRequest = new HttpGet(requestUrl);
		return httpRequest;
	}
}
