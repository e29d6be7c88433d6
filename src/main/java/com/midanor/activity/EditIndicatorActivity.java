/*
 * Lets the user switch six chart indicators on or off for one symbol-and-interval key, keeping
 * each on/off flag in user storage through the getUserBoolean and setUserBoolean helpers reached
 * through BaseActivity. onCreate builds the storage keys from the "SymbolNameAndInterval" intent
 * extra, loads the six flags, and calls initStatus to write them back and paint each button. Each
 * indicator click goes from onClick to selectedButton, which flips one flag; turning a flag on
 * first passes through check, which re-reads storage so that no more than three flags end up on.
 * The activity result carries an UPDATE boolean, set to false at creation and replaced with true
 * after any click that reaches needUpdate.
 */
package com.midanor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.abletrend.R;

public class EditIndicatorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the result intent reports whether any indicator flag was changed.
     */
    public static String ACTION_UPDATE = "UPDATE";
    Button btnMACD, btnVOL, btnCCI, btnATR, btnADX, btnRSI;
    TextView tvLableOne, tvLableTwo, tvLableThree;

    /**
     * In-memory copies of the six stored flags; getSelectedCount overwrites all of them from
     * storage, so storage rather than these fields decides the count.
     */
    private boolean showMacd = false;
    private boolean showVOL = false;
    private boolean showCCI = false;
    private boolean showATR = false;
    private boolean showADX = false;
    private boolean showRSI = false;
    /**
     * Prefix for every storage key, e.g. a prefix P gives keys such as P_show_macd.
     */
    private String symbolNameAndInterval;
    /**
     * Never assigned in this class, so every setResult call passes the default int value 0 as the
     * result code.
     */
    private static int RESULT_CODE;
    /**
     * Last indicator clicked, set by onClick; starts as MACD in onCreate.
     */
    IndicatorType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_indicator);
        overridePendingTransition(R.anim.right_enter_anim,R.anim.right_exit_anim);
        type =IndicatorType.MACD;
        // If the extra is absent, string concatenation turns null into "null", and every key then
        // starts with "null_".
        symbolNameAndInterval= getIntent().getStringExtra("SymbolNameAndInterval");
        btnMACD = (Button) findViewById(R.id.Btn_MACD);
        btnVOL = (Button) findViewById(R.id.Btn_VOL);
        btnCCI = (Button) findViewById(R.id.Btn_CCI);
        // The ATR button uses the id Btn_ATXx and the RSI button uses Btn_RIS; the switch
        // statements below match on these same ids.
        btnATR = (Button) findViewById(R.id.Btn_ATXx);
        btnADX = (Button) findViewById(R.id.Btn_ADX);
        btnRSI = (Button) findViewById(R.id.Btn_RIS);
        tvLableOne = (TextView) findViewById(R.id.Lable_one);
        tvLableTwo = (TextView) findViewById(R.id.Lable_two);
        tvLableThree = (TextView) findViewById(R.id.Lable_three);
        btnMACD.setOnClickListener(this);
        btnVOL.setOnClickListener(this);
        btnCCI.setOnClickListener(this);
        btnATR.setOnClickListener(this);
        btnADX.setOnClickListener(this);
        btnRSI.setOnClickListener(this);
        // The OK button does nothing beyond the back action, so a result already set by needUpdate
        // is the one delivered.
        findViewById(R.id.Btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Default result: if the user leaves without a click that reaches needUpdate, the caller
        // receives UPDATE=false.
        Intent intent = new Intent();
        intent.putExtra(ACTION_UPDATE, false);

        setResult(RESULT_CODE, intent);

        // ATR is stored under "_show_atx" and RSI under "_show_ris"; these suffixes must match
        // those in initStatus, selectedButton and getSelectedCount, or the flags will drift apart.
        showMacd =getUserBoolean(symbolNameAndInterval+"_show_macd");
        showADX =getUserBoolean(symbolNameAndInterval+"_show_adx");
        showATR =getUserBoolean(symbolNameAndInterval+"_show_atx");
        showCCI =getUserBoolean(symbolNameAndInterval+"_show_cci");
        showRSI =getUserBoolean(symbolNameAndInterval+"_show_ris");
        showVOL =getUserBoolean(symbolNameAndInterval+"_show_vol");
        initStatus();

    }

    /**
     * Replaces the result intent set in onCreate, because the last setResult before finishing is
     * the one delivered.
     */
    private void needUpdate() {
        Intent intent = new Intent();
        intent.putExtra(ACTION_UPDATE, true);
        setResult(RESULT_CODE, intent);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition runs right after finish so that the slide animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.right_enter_anim, R.anim.right_exit_anim);
    }

    /**
     * Resets all six buttons to the unselected background and grey text without touching any
     * stored flag.
     */
    public void unselectAll() {
        btnMACD.setBackgroundResource(R.drawable.indicator_unselected);
        btnVOL.setBackgroundResource(R.drawable.indicator_unselected);
        btnCCI.setBackgroundResource(R.drawable.indicator_unselected);
        btnATR.setBackgroundResource(R.drawable.indicator_unselected);
        btnADX.setBackgroundResource(R.drawable.indicator_unselected);
        btnRSI.setBackgroundResource(R.drawable.indicator_unselected);
        btnMACD.setTextColor(Color.parseColor("#5f5f5f"));
        btnVOL.setTextColor(Color.parseColor("#5f5f5f"));
        btnCCI.setTextColor(Color.parseColor("#5f5f5f"));
        btnATR.setTextColor(Color.parseColor("#5f5f5f"));
        btnADX.setTextColor(Color.parseColor("#5f5f5f"));
        btnRSI.setTextColor(Color.parseColor("#5f5f5f"));
    }

    /**
     * Must run after the buttons are looked up and the flags are loaded. Each branch writes the
     * current flag back under its key, assigns the return of setUserBoolean to the field, and then
     * paints the button: selected background with blue text when the flag is on, unselected with
     * grey text when it is off. For example, a stored true for "_show_cci" paints CCI as selected.
     */
    public void initStatus() {
        if (! showMacd) {
            showMacd =setUserBoolean(symbolNameAndInterval+"_show_macd",false);
            btnMACD.setBackgroundResource(R.drawable.indicator_unselected);
            btnMACD.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            showMacd =setUserBoolean(symbolNameAndInterval+"_show_macd",true);
            btnMACD.setBackgroundResource(R.drawable.indicator_selected_2);
            btnMACD.setTextColor(Color.parseColor("#259ed3"));
        }
        if (! showVOL) {
            showVOL = setUserBoolean(symbolNameAndInterval+"_show_vol",false);
            btnVOL.setBackgroundResource(R.drawable.indicator_unselected);
            btnVOL.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            showVOL = setUserBoolean(symbolNameAndInterval+"_show_vol",true);
            btnVOL.setBackgroundResource(R.drawable.indicator_selected_2);
            btnVOL.setTextColor(Color.parseColor("#259ed3"));
        }

        if (! showCCI) {
            showCCI = setUserBoolean(symbolNameAndInterval+"_show_cci",false);
            btnCCI.setBackgroundResource(R.drawable.indicator_unselected);
            btnCCI.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            showCCI = setUserBoolean(symbolNameAndInterval+"_show_cci",true);
            btnCCI.setBackgroundResource(R.drawable.indicator_selected_2);
            btnCCI.setTextColor(Color.parseColor("#259ed3"));
        }

        if (! showATR) {
            showATR = setUserBoolean(symbolNameAndInterval+"_show_atx",false);
            btnATR.setBackgroundResource(R.drawable.indicator_unselected);
            btnATR.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            showATR = setUserBoolean(symbolNameAndInterval+"_show_atx",true);
            btnATR.setBackgroundResource(R.drawable.indicator_selected_2);
            btnATR.setTextColor(Color.parseColor("#259ed3"));
        }

        if (! showADX) {
            showADX = setUserBoolean(symbolNameAndInterval+"_show_adx",false);
            btnADX.setBackgroundResource(R.drawable.indicator_unselected);
            btnADX.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            showADX = setUserBoolean(symbolNameAndInterval+"_show_adx",true);
            btnADX.setBackgroundResource(R.drawable.indicator_selected_2);
            btnADX.setTextColor(Color.parseColor("#259ed3"));
        }

        if (! showRSI) {
            showRSI = setUserBoolean(symbolNameAndInterval+"_show_ris",false);
            btnRSI.setBackgroundResource(R.drawable.indicator_unselected);
            btnRSI.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            showRSI = setUserBoolean(symbolNameAndInterval+"_show_ris",true);
            btnRSI.setBackgroundResource(R.drawable.indicator_selected_2);
            btnRSI.setTextColor(Color.parseColor("#259ed3"));
        }
    }

    /**
     * Toggles the indicator behind the given button id, saving the new flag and updating that
     * button, and marks the result for an update. An id that matches no case changes no flag.
     */
    public void selectedButton(int id) {

        // For an id outside the six cases, no branch runs but needUpdate is still called below.
        Button button = (Button) findViewById(id);
        switch (id) {
            case R.id.Btn_MACD:
                // Switching an indicator off never goes through check, so the user can always
                // deselect one.
                if (showMacd) {
                    showMacd =setUserBoolean(symbolNameAndInterval+"_show_macd",false);
                    button.setBackgroundResource(R.drawable.indicator_unselected);
                    button.setTextColor(Color.parseColor("#5f5f5f"));
                } else {
                    // Runs before the flag is written. With three flags already stored as on,
                    // check returns false, a toast appears, and the early return skips needUpdate,
                    // so the result stays unchanged.
                    if (! check()){
                        return;
                    }
                    showMacd =setUserBoolean(symbolNameAndInterval+"_show_macd",true);
                    button.setBackgroundResource(R.drawable.indicator_selected_2);
                    button.setTextColor(Color.parseColor("#259ed3"));
                }
                break;
            // Each case below repeats the MACD pattern for its own key and button.
            case R.id.Btn_VOL:
                if (showVOL) {
                    showVOL =setUserBoolean(symbolNameAndInterval+"_show_vol",false);
                    button.setBackgroundResource(R.drawable.indicator_unselected);
                    button.setTextColor(Color.parseColor("#5f5f5f"));
                } else {
                    if (! check()){
                        return;
                    }
                    showVOL =setUserBoolean(symbolNameAndInterval+"_show_vol",true);
                    button.setBackgroundResource(R.drawable.indicator_selected_2);
                    button.setTextColor(Color.parseColor("#259ed3"));
                }
                break;
            case R.id.Btn_CCI:
                if (showCCI) {
                    showCCI =setUserBoolean(symbolNameAndInterval+"_show_cci",false);
                    button.setBackgroundResource(R.drawable.indicator_unselected);
                    button.setTextColor(Color.parseColor("#5f5f5f"));
                } else {
                    if (! check()){
                        return;
                    }
                    showCCI =setUserBoolean(symbolNameAndInterval+"_show_cci",true);
                    button.setBackgroundResource(R.drawable.indicator_selected_2);
                    button.setTextColor(Color.parseColor("#259ed3"));
                }
                break;
            case R.id.Btn_ATXx:
                if (showATR) {
                    showATR =setUserBoolean(symbolNameAndInterval+"_show_atx",false);
                    button.setBackgroundResource(R.drawable.indicator_unselected);
                    button.setTextColor(Color.parseColor("#5f5f5f"));
                } else {
                    if (! check()){
                        return;
                    }
                    showATR =setUserBoolean(symbolNameAndInterval+"_show_atx",true);
                    button.setBackgroundResource(R.drawable.indicator_selected_2);
                    button.setTextColor(Color.parseColor("#259ed3"));
                }
                break;

            case R.id.Btn_ADX:
                if (showADX) {
                    showADX =setUserBoolean(symbolNameAndInterval+"_show_adx",false);
                    button.setBackgroundResource(R.drawable.indicator_unselected);
                    button.setTextColor(Color.parseColor("#5f5f5f"));
                } else {
                    if (! check()){
                        return;
                    }
                    showADX =setUserBoolean(symbolNameAndInterval+"_show_adx",true);
                    button.setBackgroundResource(R.drawable.indicator_selected_2);
                    button.setTextColor(Color.parseColor("#259ed3"));
                }
                break;

            case R.id.Btn_RIS:
                if (showRSI) {
                    showRSI =setUserBoolean(symbolNameAndInterval+"_show_ris",false);
                    button.setBackgroundResource(R.drawable.indicator_unselected);
                    button.setTextColor(Color.parseColor("#5f5f5f"));
                } else {
                    if (! check()){
                        return;
                    }
                    showRSI =setUserBoolean(symbolNameAndInterval+"_show_ris",true);
                    button.setBackgroundResource(R.drawable.indicator_selected_2);
                    button.setTextColor(Color.parseColor("#259ed3"));
                }
                break;
        }
        // Reached after every successful toggle, so the caller sees UPDATE=true even if the user
        // toggles an indicator on and then off again.
        needUpdate();
    }

    /**
     * Allows a flag to turn on only while fewer than three are stored as on, which caps the
     * selection at three. For example, two stored as on gives count 2, so the call returns true
     * and the third can be enabled. Calling it also refreshes all six fields from storage.
     */
    private boolean check() {
        int count =getSelectedCount();
        if (count >=3){
            Toast.makeText(getApplicationContext(),"Should be  less than  3",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Counts the flags that are on, from 0 to 6. For example, stored flags MACD=true, VOL=true and
     * the rest false give 2.
     */
    public int getSelectedCount() {
        //read from preference store to instead of member variable
        showMacd =getUserBoolean(symbolNameAndInterval+"_show_macd");
        showADX =getUserBoolean(symbolNameAndInterval+"_show_adx");
        showATR =getUserBoolean(symbolNameAndInterval+"_show_atx");
        showCCI =getUserBoolean(symbolNameAndInterval+"_show_cci");
        showRSI =getUserBoolean(symbolNameAndInterval+"_show_ris");
        showVOL =getUserBoolean(symbolNameAndInterval+"_show_vol");

        int count = 0;
        if (showMacd) {
            count += 1;
        }
        if (showADX) {
            count = count + 1;
        }
        if (showATR) {
            count = count + 1;
        }
        if (showCCI) {
            count = count + 1;
        }
        if (showRSI) {
            count = count + 1;
        }
        if (showVOL) {
            count = count + 1;
        }

        return count;
    }

    /**
     * One constant for each of the six buttons; ATX pairs with the ATR button and RIS with the RSI
     * button.
     */
    public enum IndicatorType {
        MACD,
        VOL,
        CCI,
        ATX,
        ADX,
        RIS
    }
    @Override
    public void onClick(View view) {
        // Records which indicator was clicked in type, then hands the same id to selectedButton;
        // views that are not one of the six buttons are ignored.
        int id =view.getId();
        switch (id){
            case R.id.Btn_MACD:
                type =IndicatorType.MACD;
                selectedButton(id);
                break;
            case R.id.Btn_VOL:
                type =IndicatorType.VOL;
                selectedButton(id);
                break;
            case R.id.Btn_CCI:
                type =IndicatorType.CCI;
                selectedButton(id);
                break;
            case R.id.Btn_ATXx:
                type =IndicatorType.ATX;
                selectedButton(id);
                break;
            case R.id.Btn_ADX:
                type =IndicatorType.ADX;
                selectedButton(id);
                break;
            case R.id.Btn_RIS:
                type =IndicatorType.RIS;
                selectedButton(id);
                break;

        }
    }
}
