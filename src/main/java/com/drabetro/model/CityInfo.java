/*
 * Parses one province entry from JSON: its id, its name and a list of cities, each with a name and
 * a weather id. Equality and hashing use only the string form of the id, so a null id compares as
 * "null" and two entries without ids count as equal.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo extends DrabetroItem {

	private String id;

	private String provinceName;

	private ArrayList<City> cityList;

	/**
	 * Returns a new, empty City on each call; the city field set by setCity is not read here.
	 */
	public City getCity() {
		return new City();
	}

	private City city;

	public void setCity() {
		this.city = new City();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof CityInfo)
			return String.valueOf(((CityInfo) object).getId()).equals(
					String.valueOf(getId()));
		else
			return super.equals(object);
	}

	@Override
	public int hashCode() {
		return String.valueOf(getId()).hashCode();
	}

	public CityInfo() {
	}

	public CityInfo(JSONObject obj) throws DataInvalidException {
		super(obj);
		try {
			setId(obj.getString("id"));
			setProvinceName(obj.getString("name"));
			try {
				// An empty citys array throws ListAreEmptyException into the inner catch, as does
				// a missing array, so cityList stays null rather than empty.
				JSONArray temp = obj.getJSONArray("citys");
				int length = temp.length();
				if (length == 0) {
					throw new ListAreEmptyException();
				} else if (length != 0) {
					// The list is stored only after every entry is built, so a failure on any city
					// discards all of them.
					ArrayList<City> list = new ArrayList<City>();
					for (int i = 0; i < length; i++) {
						list.add(new City(temp.getJSONObject(i)));
					}
					setCityList(list);
				}
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String path) {

	}

	@Override
	public String getUserface() {
		return null;
	}

	/**
	 * Inner, non-static class, so each City holds a reference to the CityInfo that created it.
	 */
	public class City {

		private String name;

		private String Weatherid;

		public City() {
		}

		public City(JSONObject obj) throws DataInvalidException {
			try {
				// A missing name skips the weather id read as well.
				setName(obj.getString("name"));
				setWeatherid(obj.getString("weatherid"));
			} catch (JSONException e) {
			}
		}

		public String getWeatherid() {
			return Weatherid;
		}

		public void setWeatherid(String weatherid) {
			Weatherid = weatherid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
