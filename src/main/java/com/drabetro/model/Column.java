/*
 * Column model for a category entry, built either field by field or from a server JSON object,
 * with separate network and local sort values. The two JSON constructors set visibility and
 * movability to 1 and store the classifyid passed in. Parsing stops at the first missing or
 * mistyped key: each JSONException is caught and dropped, and every field not yet set keeps its
 * default.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目实体类
 * 
 */
public class Column extends DrabetroItem{

	private static final long serialVersionUID = 1L;
	/**
	 * For columns built from JSON this matches id, because both are read from the same key.
	 */
	private int catid;
	private int id;
	private String catname;
	private String ico;
	private String localico;
	private int sort;//网络Sort
	private int localsort;//本地sort
	private int ismovable;//是否可移动
	private int isvisiable;
	private String classifyid;
	
	public Column() {
		super();
	}

	/**
	 * Argument order differs from the field order: id comes first and catid second, so swapping
	 * them silently swaps the two values.
	 */
	public Column(int id, int catid, String catname, String ico, String localico,
			int sort, int localsort, int ismovable, int isvisiable, String classifyid) {
		setCatid(catid);
		setCatname(catname);
		setIco(ico);
		setId(id);
		setIsmovable(ismovable);
		setIsvisiable(isvisiable);
		setLocalico(localico);
		setLocalsort(localsort);
		setSort(sort);
		setClassifyid(classifyid);
	}

	/**
	 * 从JSON生成对象
	 * @param obj
	 * @throws DataInvalidException
	 */
	public Column(JSONObject obj,String classifyid) throws DataInvalidException {
		super(obj);
		try {
			// id and catid are both read from "catid". "iconurl" is read before "catname", so a
			// column without "iconurl" also ends with a null catname and unset flags.
			setId(obj.getInt("catid"));
			setCatid(obj.getInt("catid"));
			setSort(obj.getInt("sort"));
			setIco(obj.getString("iconurl"));
			setCatname(obj.getString("catname"));
			setIsvisiable(1);
			setIsmovable(1);
			setClassifyid(classifyid);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Chooses keys by classifyid. "news" reads catid, iconurl and catname, and any other value
	 * reads classifyid and classname and leaves ico unset. A null classifyid throws
	 * NullPointerException, which the JSONException handler does not catch. Sort, flags, localsort
	 * and classifyid are set after the branch, so a missing key inside the branch skips them as
	 * well.
	 */
	public Column(JSONObject obj,int localsort,String classifyid) throws DataInvalidException {
		super(obj);
		try {
			if(classifyid.equals("news")){
				setId(obj.getInt("catid"));
				setCatid(obj.getInt("catid"));
				String iconurl_c = obj.getString("iconurl");
				// The icon is stored only when Tool.isStringDataNull rejects the value; otherwise
				// ico keeps its previous value.
				if(!Tool.isStringDataNull(iconurl_c)){
					setIco(iconurl_c);
				}
				setCatname(obj.getString("catname"));
			}else{
				setId(obj.getInt("classifyid"));
				setCatid(obj.getInt("classifyid"));
				setCatname(obj.getString("classname"));
			}
			setSort(obj.getInt("sort"));
			setIsvisiable(1);
			setIsmovable(1);
			setLocalsort(localsort);
			setClassifyid(classifyid);
		} catch (JSONException e) {
		}
	}

	public int getCatid() {
		return catid;
	}
	
	public void setCatid(int catid) {
		this.catid = catid;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getCatname() {
		return catname;
	}
	
	public void setCatname(String catname) {
		this.catname = catname;
	}
	
	public String getIco() {
		return ico;
	}
	
	public void setIco(String ico) {
		this.ico = ico;
	}

	
	public String getLocalico() {
		return localico;
	}

	public void setLocalico(String localico) {
		this.localico = localico;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getLocalsort() {
		return localsort;
	}

	public void setLocalsort(int localsort) {
		this.localsort = localsort;
	}

	public int getIsmovable() {
		return ismovable;
	}

	public void setIsmovable(int ismovable) {
		this.ismovable = ismovable;
	}

	public int getIsvisiable() {
		return isvisiable;
	}

	public void setIsvisiable(int isvisiable) {
		this.isvisiable = isvisiable;
	}


	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return getIco();
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		
	}

	public String getClassifyid() {
		return classifyid;
	}

	public void setClassifyid(String classifyid) {
		this.classifyid = classifyid;
	}
 
}
