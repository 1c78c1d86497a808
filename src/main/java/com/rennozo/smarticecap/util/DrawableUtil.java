/*
 * Builds the AChartEngine dataset and renderer for a single black line chart. getLineChartDataset
 * plots each value at x positions 0, 1, 2 and so on. getLineChartRenderer styles that series and
 * calls setChartSettings, which places the caller's x labels on those same positions and fixes the
 * y range, so the two arrays are meant to line up index by index.
 */
package com.rennozo.smarticecap.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DrawableUtil {

    /**
     * 折线图数据源
     */
    public static XYMultipleSeriesDataset getLineChartDataset(double[] yarray) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        final int nr = yarray.length;

        // This is one untitled series; the title never shows because setChartSettings turns the
        // legend off.
        XYSeries sysSeries = new XYSeries("");
        // The array index becomes the x value, which lets the text labels added in
        // setChartSettings line up with the points.
        for (int k = 0; k < nr; k++) {
            sysSeries.add(k, yarray[k]);
        }
        dataset.addSeries(sysSeries);
        return dataset;
    }

    /**
     * 折线图渲染器
     */
    public static XYMultipleSeriesRenderer getLineChartRenderer(String[] xarray, double minValue, double maxValue) {
        XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(Color.BLACK);
        multipleSeriesRenderer.addSeriesRenderer(renderer);
        renderer.setPointStyle(PointStyle.CIRCLE);//值点效果，未作实验
        renderer.setFillPoints(true);//设置值点是否制作实心点
        setChartSettings(multipleSeriesRenderer, xarray, minValue, maxValue);
        return multipleSeriesRenderer;
    }

    /**
     * 图表设置
     */
    public static void setChartSettings(XYMultipleSeriesRenderer renderer, String[] xarray, double minValue, double maxValue) {

        // AChartEngine reads the margins in the order top, left, bottom, right.
        int[] ranges = new int[4];
        ranges[0] = 20;// 上
        ranges[1] = 50;// 左
        ranges[2] = 10;// 下
        ranges[3] = 50;// 右

        renderer.setMargins(ranges);
        // Because the background color is not applied, the white around the plot comes from
        // setMarginsColor further down.
        renderer.setApplyBackgroundColor(false);//是否应用背景颜色
        renderer.setBackgroundColor(Color.parseColor("#ffffffff"));//背景颜色
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(10); //图表标题文字大小
        renderer.setLabelsTextSize(20);//数字框文字大小
        renderer.setLegendTextSize(15);//底部说明文字大小
        renderer.setZoomButtonsVisible(false);//是否显示放大缩小按钮
        renderer.setPointSize(3f); //设置点的大小

        //XY轴最小值
        renderer.setXAxisMin(0);// 设置X轴的最小值
        renderer.setXLabelsColor(Color.BLACK); // 设置X轴标签的颜色
        renderer.setYLabelsColor(0, Color.BLACK); // 设置一个Y轴坐标的标签颜色(这个坐标可以在Y轴的左边,也可以是Y轴的右边)
        renderer.setYAxisMin(minValue); // 设置Y轴的最小值
        renderer.setYAxisMax(maxValue); // 设置Y轴的最大值

        renderer.setAxesColor(Color.BLACK); //设置轴的颜色
        renderer.setLabelsColor(Color.BLACK); //设置标签的颜色

        // setXLabels(0) below overrides this and removes the numeric x labels, so only the text
        // labels from xarray appear. The y axis keeps about five numeric labels.
        renderer.setXLabels(5);  //设置显示X轴刻度值个数
        renderer.setYLabels(5); //设置显示Y轴刻度值的个数
        renderer.setShowGridY(false); //设置y的轴格是否显示
        renderer.setShowGridX(true);
        renderer.setGridColor(Color.GRAY);
        renderer.setXLabelsAlign(Paint.Align.CENTER); //设置刻度显示的位置
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setZoomButtonsVisible(false);//是否显示放大缩小按钮
        renderer.setPanEnabled(false, false); //设置X轴Y轴是否可滑动
        renderer.setZoomEnabled(false, false); //设置X轴Y轴是否可放大
        renderer.setShowLegend(false);
        renderer.setMarginsColor(Color.WHITE);//设置背景颜色 setMarginsColor

        renderer.setXLabelsAngle(0);  //设置刻度显示的角度
        renderer.setXLabels(0);

        renderer.setClickEnabled(true);//设置可以控制载坐标轴上的点
        // A touch within 20 pixels of a point counts as a click on it, which works together with
        // setClickEnabled.
        renderer.setSelectableBuffer(20);//设置载坐标轴上的点的范围对应的像素值
        renderer.setTextTypeface(Typeface.DEFAULT); //设置底部说明文字类型

        int i = 0;
        // Label i is placed at x = i, the same position the dataset gave the i-th value.
        for (String xl : xarray) {
            renderer.addTextLabel(i, xl);
            i++;
        }
    }
}
