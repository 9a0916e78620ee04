/*
 * Text-and-value option parsed from JSON, with an optional nested "option" object turned into a
 * FiledsExpendOption.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *
 * @Package com.drabetro.model 
 */

public class FiledsOption {
	private String text;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	private String value;
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	private FiledsExpendOption filedsExpendOption;
	
	public FiledsOption(){
		
	}
	public FiledsOption(JSONObject obj) throws DataInvalidException {
		try {
			setText(obj.getString("text"));
			setValue(obj.getString("value"));
			
			// text and value are set before this step, so a missing or non-object "option" only
			// leaves filedsExpendOption null, and the JSONException it raises is dropped. A
			// missing text or value ends parsing before this step is reached.
			if(!Tool.isObjectDataNull(obj.getJSONObject("option"))){
				setFiledsExpendOption(new FiledsExpendOption(obj.getJSONObject("option")));
			}
		} catch (JSONException e) {
		}
	}
	public FiledsExpendOption getFiledsExpendOption() {
		return filedsExpendOption;
	}
	public void setFiledsExpendOption(FiledsExpendOption filedsExpendOption) {
		this.filedsExpendOption = filedsExpendOption;
	}
	
}
