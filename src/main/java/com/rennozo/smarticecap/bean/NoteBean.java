/*
 * Collects one note: three growing string lists for symptoms, etiologies and therapies, plus baby
 * nickname, temperature, time and an id. It is Serializable, and the add methods return this so
 * calls chain, e.g. note.addSymptom(a).addTherapies(b).
 */
package com.rennozo.smarticecap.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteBean implements Serializable {

	ArrayList<String> mSymptoms = new ArrayList<String>();
	ArrayList<String> mEtiologys = new ArrayList<String>();
	ArrayList<String> mTherapieses = new ArrayList<String>();
	String babyNick;
	String babyTemp;
	String noteId;

	public String getBabyNick() {
		return babyNick;
	}

	public void setBabyNick(String babyNick) {
		this.babyNick = babyNick;
	}

	public String getBabyTemp() {
		return babyTemp;
	}

	public void setBabyTemp(String babyTemp) {
		this.babyTemp = babyTemp;
	}

	String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public NoteBean addSymptom(String syp) {
		mSymptoms.add(syp);
		return this;
	}

	public NoteBean addEtiology(String syp) {
		mEtiologys.add(syp);
		return this;
	}

	public NoteBean addTherapies(String syp) {
		mTherapieses.add(syp);
		return this;
	}

	/**
	 * The getters return the live lists, so changes made through them show up in the note.
	 */
	public ArrayList<String> getSymptoms() {
		return mSymptoms;
	}

	public ArrayList<String> getEtiologys() {
		return mEtiologys;
	}

	public ArrayList<String> getTherapieses() {
		return mTherapieses;
	}

	@Override
	public String toString() {
		// Prints only the three lists, one per line; nick, temperature, time and id are left out.
		return mSymptoms.toString() + "\n" + mEtiologys.toString() + "\n"
				+ mTherapieses.toString();
	}

}
