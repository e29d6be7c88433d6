/*
 * Binds and unbinds three views of a DeleteWorkspaceDialog by id. inject looks up each view
 * through the ButterKnife finder as a required view and assigns it to the dialog's package-visible
 * field. reset sets the same fields back to null.
 */
package com.midanor.widget;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.midanor.abletrend.R;

public class DeleteWorkspaceDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DeleteWorkspaceDialog target, Object source) {
    target.mSubmitBtn = (Button) finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn'");
    target.mNameEditor = (EditText) finder.findRequiredView(source, R.id.name_editor, "field 'mNameEditor'");
    target.mDeleteBtn = (Button) finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn'");
  }

  public static void reset(DeleteWorkspaceDialog target) {
    target.mSubmitBtn = null;
    target.mNameEditor = null;
    target.mDeleteBtn = null;
  }
}
