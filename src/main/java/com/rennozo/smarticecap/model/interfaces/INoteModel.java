package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.BabyTempBean;
import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.model.observer.INoteDataObserver;
import com.rennozo.smarticecap.model.observer.INoteObserver;

import java.util.List;

public interface INoteModel {
    BabyTempBean getBabyInfo();

    /**
     * Both the DB and net loads take a year string and a month string.
     */
    void loadDBData(String year, String month);

    void addObserver(INoteObserver observer);

    void addNoteDataObserver(INoteDataObserver observer);

    void loadNetData(String year, String month);


    List<NoteBean> getNotes();

    List<NoteBean> getCurrentMonthNotes(String time);

    List<NoteBean> getCurrentNotes(String time);

    void setTemp(String tempDetail);

    /**
     * Varargs: the custom text plus any number of chosen values, possibly none.
     */
    void setSymptoms(String custom, String... symptoms);

    /**
     * Same varargs shape as setSymptoms.
     */
    void setPathogeny(String custom, String... pathogeny);

    void setTherapy(String custom, String... therapy);

    String getYearMonth();

    void delNote(String id);

    /**
     * saveNote and update report their outcome as a boolean.
     */
    boolean saveNote();

    boolean update();

    void setNoteId(String id);

    void saveYearMonth(String yearMonth);

    void getAnalysisItemList();
}
