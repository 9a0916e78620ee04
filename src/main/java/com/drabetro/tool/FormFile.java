/*
 * Holds one file part for FormPost: its stream, file name, field name and content type.
 */
package com.drabetro.tool;

import java.io.InputStream;

/**
 * 表单里要上传的一个文件：内容流、文件名、表单字段名和内容类型。
 */
public class FormFile {

	/**
	 * FormPost closes this stream after writing its bytes, or when sending fails.
	 */
	private final InputStream inStream;
	private final String fileName;
	private final String parameterName;
	private final String contentType;

	public FormFile(InputStream inStream, String fileName, String parameterName, String contentType) {
		this.inStream = inStream;
		this.fileName = fileName;
		this.parameterName = parameterName;
		// A null type becomes application/octet-stream, so the part header has a value.
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFileName() {
		return fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
