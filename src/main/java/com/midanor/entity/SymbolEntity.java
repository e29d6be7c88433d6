/*
 * Carries what is known about one traded symbol at one interval: its name, id and interval, alert
 * and stop levels, strategy levels, workspace placement and its candle list. initMark builds and
 * stores the mark key from name and interval, while getSymbolAndInterval recomputes the same text
 * on each call. colonEntity produces a separate object by field-by-field assignment. The first and
 * last candle timestamps are read straight from the candle list. Only name, id and interval carry
 * @Expose, so a Gson instance set to exclude unannotated fields writes just those three.
 */
package com.midanor.entity;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SymbolEntity implements Serializable {
    @Expose
    private String name;
    @Expose
    private int id;
    @Expose
    private String interval;

    private boolean isAlertOpen;
    private double buyStop;
    private double sellStop;
    private double high;
    private double low;
    private String desc;
    private String mark;

    private double percent;
    private String wokspaceName;
    private double currentPrice;
    private double stracHigh;
    private double stracBottom;
    private double stracStop;
    private int workSpaceIndex;
    private String Detail;
    private int symboIndex;
    private String updataTime;

    private boolean isWorkSpace;

    /**
     * Builds a new instance and reads every value from the argument, not from this object, so it
     * can be called on any instance. The candle list, price and workSpaceIndex are not assigned,
     * so the copy has a fresh empty candle list, price 0.0 and index 0. The string fields refer to
     * the same String objects as the source. A null argument throws NullPointerException at the
     * first read.
     */
    public SymbolEntity colonEntity(SymbolEntity symbol) {
        SymbolEntity symbolEntity = new SymbolEntity();
        symbolEntity.id = symbol.id;
        symbolEntity.name = symbol.name;
        symbolEntity.interval = symbol.interval;
        symbolEntity.isAlertOpen = symbol.isAlertOpen;
        symbolEntity.buyStop = symbol.buyStop;
        symbolEntity.sellStop = symbol.sellStop;
        symbolEntity.high = symbol.high;
        symbolEntity.low = symbol.low;
        symbolEntity.desc = symbol.desc;
        symbolEntity.mark = symbol.mark;
        symbolEntity.percent = symbol.percent;
        symbolEntity.wokspaceName = symbol.wokspaceName;
        symbolEntity.currentPrice = symbol.currentPrice;
        symbolEntity.stracHigh = symbol.stracHigh;
        symbolEntity.stracBottom = symbol.stracBottom;
        symbolEntity.stracStop = symbol.stracStop;
        symbolEntity.stracStop = symbol.stracStop;
        symbolEntity.Detail = symbol.Detail;
        symbolEntity.symboIndex = symbol.symboIndex;
        symbolEntity.updataTime = symbol.updataTime;
        symbolEntity.isWorkSpace = symbol.isWorkSpace;
        return symbolEntity;
    }

    public boolean isWorkSpace() {
        return isWorkSpace;
    }

    public void setWorkSpace(boolean isWorkSpace) {
        this.isWorkSpace = isWorkSpace;
    }

    public String getDetail() {
        return Detail;
    }

    /**
     * Assigns the capitalized field Detail, and because the parameter's case differs, no this. is
     * needed.
     */
    public void setDetail(String detail) {
        Detail = detail;
    }

    public int getSymboIndex() {
        return symboIndex;
    }

    public void setSymboIndex(int symboIndex) {
        this.symboIndex = symboIndex;
    }

    public int getWorkSpaceIndex() {
        return workSpaceIndex;
    }

    public void setWorkSpaceIndex(int workSpaceIndex) {
        this.workSpaceIndex = workSpaceIndex;
    }

    public String getWokspaceName() {
        return wokspaceName;
    }

    public void setWokspaceName(String wokspaceName) {
        this.wokspaceName = wokspaceName;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public double getStracHigh() {
        return stracHigh;
    }

    public double getStracBottom() {
        return stracBottom;
    }

    public double getStracStop() {
        return stracStop;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setStracHigh(double stracHigh) {
        this.stracHigh = stracHigh;
    }

    public void setStracBottom(double stracBottom) {
        this.stracBottom = stracBottom;
    }

    public void setStracStop(double stracStop) {
        this.stracStop = stracStop;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    // k线数据
    private List<OHLCEntity> datas = new ArrayList<>();

    /**
     * Returns the first candle's timestamp, or null when the list is null or empty. The list
     * starts empty, but setDatas can install null, so both checks are needed.
     */
    public String getDataFirstrtime() {
        if (datas != null && !datas.isEmpty()) {
            return datas.get(0).getTimeStamp();
        }
        return null;
    }

    public String getUpdataTime() {
        return updataTime;
    }

    public void setUpdataTime(String updataTime) {
        this.updataTime = updataTime;
    }

    /**
     * Reads the last candle at index size - 1, so with three candles it reads index 2. A null or
     * empty list returns null rather than throwing.
     */
    public String getDateLastTime() {
        if (datas != null && !datas.isEmpty()) {
            return datas.get(datas.size() - 1).getTimeStamp();
        }
        return null;
    }

    /**
     * Stores name followed directly by interval with no separator, so name "ABC" with interval
     * "15" gives "ABC15", and a null part becomes the text "null". Call it after both values are
     * set, because mark does not follow later changes.
     */
    public void initMark() {
        mark = name + interval;
    }

    public String getMark() {

        return mark;
    }

    /**
     * Computes the same concatenation as initMark on every call, so it reflects the current name
     * and interval even when the stored mark is stale.
     */
    public String getSymbolAndInterval() {
        return name + interval;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    // 当前价格
    private double price;

    /**
     * price is separate from currentPrice: each has its own accessors, and colonEntity copies only
     * currentPrice.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<OHLCEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<OHLCEntity> datas) {
        this.datas = datas;
    }

    public double getBuyStop() {
        return buyStop;
    }

    public void setBuyStop(double buyStop) {
        this.buyStop = buyStop;
    }

    public double getSellStop() {
        return sellStop;
    }

    public void setSellStop(double sellStop) {
        this.sellStop = sellStop;
    }

    /**
     * Works the same as getHigh: both getter and setter pairs read and write the same high field.
     */
    public double getHight() {
        return high;
    }

    public void setHight(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAlertOpen() {
        return isAlertOpen;
    }

    public void setAlertOpen(boolean isAlertOpen) {
        this.isAlertOpen = isAlertOpen;
    }

    /**
     * Builds a one-line debug string that ends with datas rendered by the list's own toString. For
     * the default ArrayList that prints every candle, so the text grows with the list.
     */
    @Override
    public String toString() {
        return "SymbolEntity{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", interval='" + interval + '\'' +
                ", isAlertOpen=" + isAlertOpen +
                ", buyStop=" + buyStop +
                ", sellStop=" + sellStop +
                ", high=" + high +
                ", low=" + low +
                ", desc='" + desc + '\'' +
                ", mark='" + mark + '\'' +
                ", precent=" + percent +
                ", wokspaceName='" + wokspaceName + '\'' +
                ", currentPrice=" + currentPrice +
                ", stracHigh=" + stracHigh +
                ", stracBottom=" + stracBottom +
                ", stracStop=" + stracStop +
                ", workSpaceIndex=" + workSpaceIndex +
                ", Detail='" + Detail + '\'' +
                ", symboIndex=" + symboIndex +
                ", updataTime='" + updataTime + '\'' +
                ", price=" + price +
                ", datas=" + datas +
                '}';
    }
}
