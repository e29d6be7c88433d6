/*
 * Binds the eight period labels of EditSymbolDialog by view id, in the style of a ButterKnife
 * generated injector, and can clear them again.
 */
package com.midanor.widget;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.midanor.abletrend.R;

public class EditSymbolDialog$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails when the id is absent from the source;
   * the quoted text names the field in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final EditSymbolDialog target, Object source) {
    target.mPeriod120m = (TextView) finder.findRequiredView(source, R.id.period_120m, "field 'mPeriod120m'");
    target.mPeriod240m = (TextView) finder.findRequiredView(source, R.id.period_240m, "field 'mPeriod240m'");
    target.mPeriod15m = (TextView) finder.findRequiredView(source, R.id.period_15m, "field 'mPeriod15m'");
    target.mPeriod30m = (TextView) finder.findRequiredView(source, R.id.period_30m, "field 'mPeriod30m'");
    target.mPeriod60m = (TextView) finder.findRequiredView(source, R.id.period_60m, "field 'mPeriod60m'");
    target.mPeriodDay = (TextView) finder.findRequiredView(source, R.id.period_day, "field 'mPeriodDay'");
    target.mPeriodWeek = (TextView) finder.findRequiredView(source, R.id.period_week, "field 'mPeriodWeek'");
    target.mPeriodMonth = (TextView) finder.findRequiredView(source, R.id.period_month, "field 'mPeriodMonth'");
  }

  /**
   * Nulls every injected field so the dialog stops holding references to those views.
   */
  public static void reset(EditSymbolDialog target) {
    target.mPeriod120m = null;
    target.mPeriod240m = null;
    target.mPeriod15m = null;
    target.mPeriod30m = null;
    target.mPeriod60m = null;
    target.mPeriodDay = null;
    target.mPeriodWeek = null;
    target.mPeriodMonth = null;
  }
}
