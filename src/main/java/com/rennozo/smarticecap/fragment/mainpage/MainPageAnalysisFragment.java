/*
 * Shows a yearly fever summary: a year picker, twelve month buttons, a fever count, the seasons
 * most often ill, an analysis image and a pie chart. After init, the fragment reports itself
 * through onInited, and the host then fills in data through the public setters. The host learns of
 * year changes through onYearSelected. Year selection is debounced: each selection replaces the
 * pending SelectTask on the shared handler, so the listener only hears a year that stays selected
 * for 500 ms. The pie chart is rebuilt from scratch on each setPieChartData call.
 */
package com.rennozo.smarticecap.fragment.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.adapter.FancyCoverFlowSampleAdapter;
import com.rennozo.smarticecap.bean.FeverOfYearBean;
import com.rennozo.smarticecap.customView.FancyView;
import com.rennozo.smarticecap.customView.LeftRightSlideLayout;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

@SuppressLint("ValidFragment")
public class MainPageAnalysisFragment extends MainPageBaseFragment implements AdapterView.OnItemSelectedListener
{
    TextView mFeverText;

    AnalysisListener mListener;

    TextView mSeasonText;

    private FancyView mFancyCoverFlow;

    /**
     * Index i stands for month number i + 1, as setMonthBtnSelect compares.
     */
    Button[] mMonthBtns;

    Activity mContext;

    /**
     * One handler and one reusable task are shared by every selection, so removeCallbacks can
     * cancel the pending report.
     */
    Handler mHandler = new Handler();

    SelectTask mTask = new SelectTask();

    ImageView mImageView;

    /**
     * Picks the image by index: 0 gives the symptom image, 1 the pathogeny image, and any other
     * value, negatives included, the therapeutic image.
     */
    public void setImageSrc(int analysisIndex)
    {
        int imgRes;

        if (analysisIndex == 0)
        {
            imgRes = R.drawable.symptom_analysis_img;
        }
        else if (analysisIndex == 1)
        {
            imgRes = R.drawable.pathogeny_analysis_img;
        }
        else
        {
            imgRes = R.drawable.therapeutic_analysis_img;
        }
        mImageView.setImageResource(imgRes);

    }

    /**
     * Used by the system to make the fragment again after a rotation or a process restore; the
     * activity then puts a new one, with its listener, in its place.
     */
    public MainPageAnalysisFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public MainPageAnalysisFragment(AnalysisListener listener)
    {
        mListener = listener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_mainpage_analysis;
    }

    public void setProgressVisible(boolean isVisible)
    {
        findViewById(R.id.progress).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void init()
    {
        mFeverText = (TextView) findViewById(R.id.count_of_fever);
        mSeasonText = (TextView) findViewById(R.id.season);
        mMonthBtns = new Button[] { (Button) findViewById(R.id.month_btn_1), (Button) findViewById(R.id.month_btn_2), (Button) findViewById(R.id.month_btn_3), (Button) findViewById(R.id.month_btn_4),
                (Button) findViewById(R.id.month_btn_5), (Button) findViewById(R.id.month_btn_6), (Button) findViewById(R.id.month_btn_7), (Button) findViewById(R.id.month_btn_8),
                (Button) findViewById(R.id.month_btn_9), (Button) findViewById(R.id.month_btn_10), (Button) findViewById(R.id.month_btn_11), (Button) findViewById(R.id.month_btn_12), };
        mImageView = (ImageView) findViewById(R.id.symptom_analysis_img);
        initFancyView();
        // Tells the host the views are ready so it can start filling in data; the no-argument
        // constructor leaves the listener null, hence the check.
        if (mListener != null) {
            mListener.onInited(this);
        }
        mContext = getActivity();
    }

    public void setFeverText(int feverOfYear)
    {
        // Zero gets its own no-fever message; any other value, e.g. 3, is printed through %d as
        // the count.
        if (feverOfYear == 0)
        {
            mFeverText.setText(String.format("宝宝身体很健康，全年无发烧记录."));
        }
        else
        {
            mFeverText.setText(String.format("全年生病次数：%d次", feverOfYear));
        }

    }

    public void setPieListher(LeftRightSlideLayout.LeftRightLishener listher)
    {
        LeftRightSlideLayout layout = (LeftRightSlideLayout) findViewById(R.id.pie_chart_container);
        layout.setLishener(listher);
    }

    public void setSeason(String[] seasonNames)
    {
        String seasonText = "";
        // Joins the names with "、" between them, e.g. {"A","B"} becomes "A、B". An empty array, or
        // a single empty name, leaves an empty string and clears the label.
        for (int i = 0; i < seasonNames.length; i++)
        {
            seasonText += seasonNames[i];
            if (i != seasonNames.length - 1)
            {
                seasonText += "、";
            }
        }
        if (!TextUtils.isEmpty(seasonText))
            mSeasonText.setText(String.format("容易生病的季节：%s", seasonText));
        else
            mSeasonText.setText("");
    }

    private void initFancyView()
    {
        mFancyCoverFlow = (FancyView) findViewById(R.id.slide_textview);
        mFancyCoverFlow.setOnItemSelectedListener(this);
        mFancyCoverFlow.setSpacing(20);
    }

    String[] mYears;

    /**
     * Selects the last entry, so the newest year shows first when the array is ascending. mYears
     * keeps the array so onItemSelected can map positions back to year strings.
     */
    public void setYears(String[] years)
    {
        mFancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(years));
        mFancyCoverFlow.setSelection(years.length - 1);
        mYears = years;
    }

    /**
     * A month button is marked selected when any bean has that month number; e.g. beans for months
     * 2 and 7 select the buttons at index 1 and 6 and clear the rest. Month numbers outside 1 to
     * 12 match no button.
     */
    public void setMonthBtnSelect(ArrayList<FeverOfYearBean> feverOfYearData)
    {
        FeverOfYearBean data1;
        for (int i = 0; i < mMonthBtns.length; i++)
        {
            boolean isSelect = false;
            for (int j = 0; j < feverOfYearData.size(); j++)
            {
                data1 = feverOfYearData.get(j);

                int month = data1.getMonthNo();
                if (month - 1 == i)
                {
                    isSelect = true;
                    break;
                }
            }
            mMonthBtns[i].setSelected(isSelect);
        }
    }

    public void setPieChartData(String[] titles, double[] values, int[] colors)
    {
        LinearLayout layout = (LinearLayout) findViewById(R.id.pie_chart_container);
        // Removes the previous chart so repeated calls replace it rather than stack charts.
        layout.removeAllViews();
        final DefaultRenderer renderer = buildCategoryRenderer(colors);
        CategorySeries dataset;
        GraphicalView chartView;
        dataset = buildCategoryDataset("", titles, values);
        chartView = ChartFactory.getPieChartView(mContext, dataset, renderer);
        layout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each color becomes one SimpleSeriesRenderer, in order, to supply slice colors. Legend, zoom,
     * pan and clicks are turned off, slice values are drawn, and all margins are zero.
     */
    protected DefaultRenderer buildCategoryRenderer(int[] colors)
    {
        final DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLegendHeight(0);
        renderer.setLegendTextSize(0);
        renderer.setZoomButtonsVisible(false);
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false);
        renderer.setChartTitleTextSize(30);
        renderer.setLabelsTextSize(20);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setPanEnabled(false);
        renderer.setDisplayValues(true);
        renderer.setClickEnabled(false);
        renderer.setMargins(new int[4]);
        for (int color : colors)
        {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Titles and values are paired by index; values.length sets the slice count, so titles needs
     * at least as many entries.
     */
    protected CategorySeries buildCategoryDataset(String title, String[] titles, double[] values)
    {
        final CategorySeries series = new CategorySeries(title);
        for (int k = 0; k < values.length; k++)
        {
            series.add(titles[k], values[k]);
        }
        return series;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        String year = mYears[position];
        // Debounce: only report the year once the selection has settled
        mTask.setYear(year);
        // Cancels any report still waiting from an earlier selection before scheduling this one,
        // so scrolling past several years within 500 ms reports only the last.
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, 500);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Reused for every selection: setYear overwrites the year it will report, and run hands that
     * year to the listener on the handler's thread.
     */
    private class SelectTask implements Runnable
    {

        String year;

        public void setYear(String year)
        {
            this.year = year;
        }

        @Override
        public void run()
        {
            mListener.onYearSelected(year);
        }

    }

    public interface AnalysisListener
    {
        void onInited(MainPageBaseFragment fragment);

        void onYearSelected(String year);
    }

}
