/*
 * Edits one workspace symbol in a dialog: its display name, one of eight chart intervals and an
 * alert switch, plus three apply-to-all toggles. The caller builds it from a WorkspaceFragment,
 * then calls setSymbolEntity, which seeds the widgets and a fresh afterSymbol copy that later
 * clicks update. Every click routes through onClick. The done button reads the final state and
 * either pushes it to the fragment's apply-to-all methods or, for a single symbol, checks the
 * workspace for a duplicate and reports the change through EditSymbolDialogListener before
 * dismissing.
 */
package com.midanor.widget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.midanor.abletrend.R;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;
import com.midanor.fragment.WorkspaceFragment;

public class EditSymbolDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Set only by EditSymbolDialog$$ViewInjector; the constructor finds the same ids through
     * contentView, so click handling and selection state do not depend on these fields.
     */
    @InjectView(R.id.period_120m)
    TextView mPeriod120m;
    @InjectView(R.id.period_240m)
    TextView mPeriod240m;
    @InjectView(R.id.period_15m)
    TextView mPeriod15m;
    @InjectView(R.id.period_30m)
    TextView mPeriod30m;
    @InjectView(R.id.period_60m)
    TextView mPeriod60m;
    @InjectView(R.id.period_day)
    TextView mPeriodDay;
    @InjectView(R.id.period_week)
    TextView mPeriodWeek;
    @InjectView(R.id.period_month)
    TextView mPeriodMonth;

    /**
     * Root of the inflated dialog layout; every period lookup in setPeriodSelected and
     * unselectedAll goes through it.
     */
    private View contentView;
    private ImageView nameAllBtn;
    private ImageView intervalAllBtn;
    private ImageView alertBtn;
    private ImageView alertAllBtn;
    private EditText editor;

    private SymbolEntity symbolEntity;
    /**
     * Working copy created by setSymbolEntity and written by setPeriodSelected and the done
     * button; it is null before setSymbolEntity, so period and done clicks need that call to have
     * run.
     */
    private SymbolEntity afterSymbol;
    /**
     * Index of the chosen interval, 0 to 7 in the order 120, 240, 15, 30, 60, D, W, M, as assigned
     * in setPeriodSelected; stays -1 while no known interval has been chosen.
     */
    private int period = -1;
    private boolean isNameApplyToAll = false;
    private boolean isPeriodApplyToAll = false;
    private boolean isAlertOpen = false;
    private Boolean isAlertApplyToAll = false;
    /**
     * Workspace searched for duplicates when done is pressed; 0 unless setWorkSpaceIndex is
     * called.
     */
    private int workSpaceIndex;

    WorkspaceFragment workspaceFragment;



    public EditSymbolDialog(WorkspaceFragment workspaceFragment) {
        super(workspaceFragment.getActivity());
        this.workspaceFragment = workspaceFragment;
        // All controls come from this one inflated view, which setView installs as the dialog
        // body.
        contentView = getLayoutInflater().inflate(R.layout.dialog_edit_symbol, null);
        editor = (EditText) contentView.findViewById(R.id.name_editor);
        nameAllBtn = (ImageView) contentView.findViewById(R.id.name_to_all_btn);
        intervalAllBtn = (ImageView) contentView.findViewById(R.id.period_to_all_btn);
        alertBtn = (ImageView) contentView.findViewById(R.id.alert_btn);
        alertAllBtn = (ImageView) contentView.findViewById(R.id.alert_to_all_btn);


        // All thirteen clickable views share this listener, and onClick tells them apart by id.
        nameAllBtn.setOnClickListener(this);
        intervalAllBtn.setOnClickListener(this);
        alertBtn.setOnClickListener(this);
        alertAllBtn.setOnClickListener(this);
        contentView.findViewById(R.id.period_120m).setOnClickListener(this);
        contentView.findViewById(R.id.period_240m).setOnClickListener(this);
        contentView.findViewById(R.id.period_15m).setOnClickListener(this);
        contentView.findViewById(R.id.period_30m).setOnClickListener(this);
        contentView.findViewById(R.id.period_60m).setOnClickListener(this);
        contentView.findViewById(R.id.period_day).setOnClickListener(this);
        contentView.findViewById(R.id.period_week).setOnClickListener(this);
        contentView.findViewById(R.id.period_month).setOnClickListener(this);
        contentView.findViewById(R.id.done_btn).setOnClickListener(this);
        setView(contentView);
    }

    public SymbolEntity getSymbolEntity() {
        return symbolEntity;
    }

    /**
     * Must run before the dialog is used: it creates afterSymbol with interval "5", which survives
     * only if the entity's interval matches none of the eight codes below, and mirrors the
     * entity's alert flag on alertBtn.
     */
    public void setSymbolEntity(SymbolEntity symbolEntity) {
        this.symbolEntity = symbolEntity;
        afterSymbol = new SymbolEntity();
        afterSymbol.setInterval("5");
        if (symbolEntity.isAlertOpen()) {
            openAlert();
        } else {
            closeAlert();
        }

        if (symbolEntity != null) {
            if (symbolEntity.getName() != null) {
                // A null name leaves the editor text as it is.
                editor.setText(symbolEntity.getName());
            }
            String interval = symbolEntity.getInterval();

            // Each code picks its label; for example "60" selects period_60m, which sets period to
            // 4 and the afterSymbol interval to "60".
            if (interval.equals("120")) {
                setPeriodSelected(R.id.period_120m);
            } else if (interval.equals("240")) {
                setPeriodSelected(R.id.period_240m);
            } else if (interval.equals("15")) {
                setPeriodSelected(R.id.period_15m);
            } else if (interval.equals("30")) {
                setPeriodSelected(R.id.period_30m);
            } else if (interval.equals("60")) {
                setPeriodSelected(R.id.period_60m);
            } else if (interval.equals("D")) {
                setPeriodSelected(R.id.period_day);
            } else if (interval.equals("W")) {
                setPeriodSelected(R.id.period_week);
            } else if (interval.equals("M")) {
                setPeriodSelected(R.id.period_month);
            }

        }
    }

    private EditSymbolDialogListener mListener;
   public void setEditSymbolDialogListener(EditSymbolDialogListener listener){
        mListener = listener;
   }

    /**
     * Dispatches by view id; period labels fall through to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_btn:
                if (isAlertOpen) {
                    closeAlert();
                } else {
                    openAlert();
                }
                break;
            case R.id.alert_to_all_btn:
                // The alert-to-all toggle only flips a flag and its icon; nothing is applied until
                // done is pressed.
                if (isAlertApplyToAll) {
                    isAlertApplyToAll = false;
                    alertAllBtn.setImageResource(R.drawable.turn_off_icon);
                } else {
                    isAlertApplyToAll = true;
                    alertAllBtn.setImageResource(R.drawable.turn_on_icon);
                }
                break;
            case R.id.done_btn:
                // The alert state goes on both the edited copy and the original, so the original
                // reflects it even when the single-symbol path below never reaches the listener.
                afterSymbol.setName(editor.getText().toString());
                afterSymbol.setAlertOpen(isAlertOpen);
                symbolEntity.setAlertOpen(isAlertOpen);
                if (isAlertApplyToAll) {
                    workspaceFragment.applyToAllAlert(isAlertOpen);
                }
                // Name-to-all wins over period-to-all; either path hands the change to the
                // fragment and closes without the duplicate check or the editSymbol call.
                if (isNameApplyToAll) {
                    workspaceFragment.applySymbolNameToAll(afterSymbol.getName());
                    finish();
                    return;
                } else if (isPeriodApplyToAll) {
                    workspaceFragment.applyToAllInterval(afterSymbol, period);
                    finish();
                    return;
                } else {
                    // Compares the combined symbol and interval keys, ignoring case; when they
                    // match, editSymbol is skipped and only the rename step below runs.
                    if (!afterSymbol.getSymbolAndInterval().equalsIgnoreCase(symbolEntity.getSymbolAndInterval())) {
                        // A duplicate in the current workspace shows a toast and returns without
                        // dismissing, so the user can pick another name or interval.
                        if (DataCenter.workspaceContain(workSpaceIndex, afterSymbol.getSymbolAndInterval())) {
                            Toast.makeText(getContext(), "Symbol:" + afterSymbol.getName() + "  alerady  exits", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (mListener != null) {
                                mListener.editSymbol(symbolEntity, afterSymbol, isNameApplyToAll, period, isPeriodApplyToAll, isAlertOpen, isAlertApplyToAll);
                            }
                        }
                    }
                }

                // An empty editor keeps the original name; otherwise the original is renamed and
                // passed to refershSymbo.
                if(!editor.getText().toString().equals("")){
                    symbolEntity.setName(editor.getText().toString());
                    mListener.refershSymbo(symbolEntity);
                }

                finish();
                break;
            case R.id.name_to_all_btn:

                // Name-to-all and period-to-all are mutually exclusive: turning either one on
                // turns the other off, while turning either one off leaves the other unchanged.
                if (isNameApplyToAll) {
                    unselectedNameApply();
                } else {
                    isPeriodApplyToAll = false;
                    intervalAllBtn.setImageResource(R.drawable.turn_off_icon);
                    selectedNameApply();
                }
                break;
            case R.id.period_to_all_btn:
                if (isPeriodApplyToAll) {
                    isPeriodApplyToAll = false;
                    intervalAllBtn.setImageResource(R.drawable.turn_off_icon);

                } else {
                    unselectedNameApply();
                    isPeriodApplyToAll = true;
                    intervalAllBtn.setImageResource(R.drawable.turn_on_icon);
                }
                break;
            default:
                // Only the eight period labels reach here, since every other registered id has its
                // own case.
                setPeriodSelected(v.getId());
                break;
        }
    }

    private void openAlert() {
        isAlertOpen = true;
        alertBtn.setImageResource(R.drawable.turn_on_icon);
    }

    private void closeAlert() {
        isAlertOpen = false;
        alertBtn.setImageResource(R.drawable.turn_off_icon);
    }

    /**
     * Dismisses first, then asks the fragment to refresh its symbol display.
     */
    private void finish() {
        dismiss();
        workspaceFragment.freshSymbol();
    }

    private void selectedNameApply() {
        isNameApplyToAll = true;
        nameAllBtn.setImageResource(R.drawable.turn_on_icon);
    }

    private void unselectedNameApply() {
        isNameApplyToAll = false;
        nameAllBtn.setImageResource(R.drawable.turn_off_icon);
    }

    private void selectedAll() {
        contentView.findViewById(R.id.period_120m).setSelected(true);
        contentView.findViewById(R.id.period_240m).setSelected(true);
        contentView.findViewById(R.id.period_15m).setSelected(true);
        contentView.findViewById(R.id.period_30m).setSelected(true);
        contentView.findViewById(R.id.period_60m).setSelected(true);
        contentView.findViewById(R.id.period_day).setSelected(true);
        contentView.findViewById(R.id.period_week).setSelected(true);
        contentView.findViewById(R.id.period_month).setSelected(true);
    }

    /**
     * Clears all eight labels so that setPeriodSelected leaves exactly one selected.
     */
    private void unselectedAll() {
        contentView.findViewById(R.id.period_120m).setSelected(false);
        contentView.findViewById(R.id.period_240m).setSelected(false);
        contentView.findViewById(R.id.period_15m).setSelected(false);
        contentView.findViewById(R.id.period_30m).setSelected(false);
        contentView.findViewById(R.id.period_60m).setSelected(false);
        contentView.findViewById(R.id.period_day).setSelected(false);
        contentView.findViewById(R.id.period_week).setSelected(false);
        contentView.findViewById(R.id.period_month).setSelected(false);
    }

    /**
     * Marks the clicked label, then records its interval code on afterSymbol and its index in
     * period; an id outside the eight changes neither value.
     */
    private void setPeriodSelected(int id) {
        unselectedAll();
        contentView.findViewById(id).setSelected(true);
        switch (id) {
            case R.id.period_120m:
                period = 0;
                afterSymbol.setInterval("120");
                break;
            case R.id.period_240m:
                afterSymbol.setInterval("240");
                period = 1;
                break;
            case R.id.period_15m:
                afterSymbol.setInterval("15");
                period = 2;
                break;
            case R.id.period_30m:
                afterSymbol.setInterval("30");
                period = 3;
                break;
            case R.id.period_60m:
                afterSymbol.setInterval("60");
                period = 4;
                break;
            case R.id.period_day:
                afterSymbol.setInterval("D");
                period = 5;
                break;
            case R.id.period_week:
                afterSymbol.setInterval("W");
                period = 6;
                break;
            case R.id.period_month:
                afterSymbol.setInterval("M");
                period = 7;
                break;
            default:
                break;

        }
    }

    public int getWorkSpaceIndex() {
        return workSpaceIndex;
    }

    public void setWorkSpaceIndex(int workSpaceIndex) {
        this.workSpaceIndex = workSpaceIndex;
    }

    /**
     * Receives single-symbol edits: editSymbol gets the original, the edited copy and the dialog's
     * flags when the symbol-interval key changed, and refershSymbo gets the original after a
     * non-empty name has been written to it.
     */
    public interface  EditSymbolDialogListener{
         void editSymbol( SymbolEntity beforeSymbol,  SymbolEntity afterSymbol,  boolean isApplyToAllName,  int period,  boolean isApplyToAllInterval,  boolean isAlertOpen,  boolean isAlertApplyToAll);
        void refershSymbo(SymbolEntity symbolEntity);
    }
}
