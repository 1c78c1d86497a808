package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.BabyTempBean;
import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.model.observer.INoteDataObserver;
import com.rennozo.smarticecap.model.observer.INoteObserver;

import java.util.List;

public interface INoteModel {
    BabyTempBean getBabyInfo();

    /**
     * Both the DB and net loads take a year string and a year-month string.
     */
    void loadDBData(String year, String yearMonth);

    void addObserver(INoteObserver observer);

    void addNoteDataObserver(INoteDataObserver observer);

    void loadNetData(String year, String yearMonth);


    List<NoteBean> getNotes();

    List<NoteBean> getCurrentMonthNotes(String time);

    List<NoteBean> getCurrentNotes(String time);

    void setTemp(String tempDetail);

    /**
     * Varargs: one main value plus any number of extra values, possibly none.
     */
    void setSymptoms(String symptom, String... others);

    /**
     * Same varargs shape as setSymptoms.
     */
    void setPathogeny(String pathogeny, String... others);

    void setTherapy(String therapy, String... others);

    String getYearMonth();

    void delNote(String id);

    /**
     * saveNote and update report their outcome as a boolean.
     */
    boolean saveNote();

    boolean update();

    void setNoteId(String id);

    void saveYearMonth(String year);

    void getAnalysisItemList();
}
