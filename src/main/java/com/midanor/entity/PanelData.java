/*
 * Plain holder for the values one display panel shows: an alias, a price and a change ratio kept
 * as preformatted strings, low and high ratios as floats, an interval string, and flags for
 * alerting and for showing a bar. SpaceData collects these under a named group.
 */
package com.midanor.entity;

public class PanelData {
    private String alias;
    private String price;
    private String changeRation;
    private float lowRatio;
    private float highRatio;
    private String interval;
    private boolean isAlert;
    private boolean isBarShown;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChangeRation() {
        return changeRation;
    }

    public void setChangeRation(String changeRation) {
        this.changeRation = changeRation;
    }

    public float getHighRatio() {
        return highRatio;
    }

    public void setHighRatio(float highRatio) {
        this.highRatio = highRatio;
    }

    public float getLowRatio() {
        return lowRatio;
    }

    public void setLowRatio(float lowRatio) {
        this.lowRatio = lowRatio;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public boolean isAlert() {
        return isAlert;
    }

    /**
     * The setter names drop the "is" prefix (setAlert, setBarShown) while the fields keep it, so
     * bean-style introspection sees properties named alert and barShown.
     */
    public void setAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public boolean isBarShown() {
        return isBarShown;
    }

    public void setBarShown(boolean isBarShown) {
        this.isBarShown = isBarShown;
    }
}
