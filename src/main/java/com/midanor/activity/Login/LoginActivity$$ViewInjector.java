/*
 * Binds the edit field and two buttons of a LoginActivity to its fields. inject looks up each view
 * by id through the finder, passing a description of the target field, and casts it to the field's
 * type; reset sets the same three fields back to null.
 */
package com.midanor.activity.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.midanor.abletrend.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.midanor.activity.Login.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_ip, "field 'mEtIp'");
    target.mEtIp = (EditText) view;
    view = finder.findRequiredView(source, R.id.Link, "field 'mLink'");
    target.mLink = (Button) view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'btnLogin'");
    target.btnLogin = (Button) view;
  }

  public static void reset(com.midanor.activity.Login.LoginActivity target) {
    target.mEtIp = null;
    target.mLink = null;
    target.btnLogin = null;
  }
}
