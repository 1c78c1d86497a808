/*
 * Parses an analysis JSON object holding four arrays, "therapy", "symptoms", "year" and
 * "pathogeny", into four lists of count beans. toObject(String) builds a JSONObject and hands it
 * to toObject(JSONObject), which fills the lists and returns this; any JSONException is printed
 * and null returned.
 */
package com.rennozo.smarticecap.bean;

import com.rennozo.smarticecap.json.JsonDecode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnlysisBean implements JsonDecode {
	/**
	 * The lists are created once and only grow, so calling toObject again on the same bean appends
	 * to earlier results; the getters hand out these live lists.
	 */
	ArrayList<TherapyBean> therapys = new ArrayList<TherapyBean>();
	ArrayList<SymptomsBean> symptomses = new ArrayList<SymptomsBean>();
	ArrayList<FeverOfYearBean> fevers = new ArrayList<FeverOfYearBean>();
	ArrayList<PathogenyBean> pathogenys = new ArrayList<PathogenyBean>();

	public void addTherapy(TherapyBean t) {
		therapys.add(t);
	}

	public void addSymptoms(SymptomsBean t) {
		symptomses.add(t);
	}

	public void addFever(FeverOfYearBean t) {
		fevers.add(t);
	}

	public void addPathogenys(PathogenyBean t) {
		pathogenys.add(t);
	}

	public ArrayList<TherapyBean> getTherapys() {
		return therapys;
	}

	public ArrayList<SymptomsBean> getSymptomses() {
		return symptomses;
	}

	public ArrayList<FeverOfYearBean> getFevers() {
		return fevers;
	}

	public ArrayList<PathogenyBean> getPathogenys() {
		return pathogenys;
	}

	@Override
	public JsonDecode toObject(String j) {
		JSONObject json;
		try {
			json = new JSONObject(j);
			return toObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JsonDecode toObject(JSONObject j) {
		try {
			// All four arrays are fetched before any loop, so a missing key throws before a single
			// bean is added.
			JSONArray t = j.getJSONArray("therapy");
			JSONArray s = j.getJSONArray("symptoms");
			JSONArray y = j.getJSONArray("year");
			JSONArray p = j.getJSONArray("pathogeny");
			// If an element partway through lacks a key, beans already added stay in the lists
			// although null is returned.
			for (int i = 0; i < t.length(); i++) {
				JSONObject tJ = t.getJSONObject(i);
				TherapyBean thera = new TherapyBean();
				thera.setTherapy(tJ.getString("Therapy"));
				thera.setCount(tJ.getInt("RCount"));
				addTherapy(thera);
			}

			for (int i = 0; i < s.length(); i++) {
				JSONObject sJ = s.getJSONObject(i);
				SymptomsBean temp = new SymptomsBean();
				temp.setCount(sJ.getInt("RCount"));
				temp.setSymptoms(sJ.getString("Symptoms"));
				addSymptoms(temp);
			}

			// Each year entry maps a month to a count, e.g. {"MonthNo":3,"RCount":5} becomes a
			// bean with month 3 and count 5.
			for (int i = 0; i < y.length(); i++) {
				JSONObject sJ = y.getJSONObject(i);
				FeverOfYearBean temp = new FeverOfYearBean();
				temp.setCount(sJ.getInt("RCount"));
				temp.setMonthNo(sJ.getInt("MonthNo"));
				addFever(temp);
			}
			for (int i = 0; i < p.length(); i++) {
				JSONObject sJ = p.getJSONObject(i);
				PathogenyBean b = new PathogenyBean();
				b.setCount(sJ.getInt("RCount"));
				b.setPathpgeny(sJ.getString("Pathogeny"));
				addPathogenys(b);
			}
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toJson() {
		return null;
	}

}
