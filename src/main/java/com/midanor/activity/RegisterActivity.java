/*
 * Shows a registration form of text fields and routes clicks from the back, register and terms
 * views through one onClick. The terms view acts as a checkbox: each tap flips isConfirmed and
 * swaps its icon.
 */
package com.midanor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.midanor.abletrend.R;

public class RegisterActivity extends BaseActivity implements OnClickListener{
	
	private EditText emailEditor,pwdEditor,rpwdEditor;
	private EditText fNameEditor,lNameEditor;
	private EditText phoneEditor,countryEditor;
	
	private ImageView confirm_btn;
	/**
	 * Starts false, matching the unchecked terms icon; only a tap on the terms view changes it.
	 */
	private boolean isConfirmed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.regist_btn:
			register();
			break;
		case R.id.customer_terms_btn:
			if(isConfirmed){
				isConfirmed = false;
				confirm_btn.setImageResource(R.drawable.unconfirm_icon);
			}else{
				isConfirmed = true;
				confirm_btn.setImageResource(R.drawable.confirmed_icon);
			}
			break;	
		}
	}

	/**
	 * The lookups and listeners depend on ids in R.layout.register, so this must run after
	 * setContentView. The terms view is both stored as confirm_btn and given the shared listener.
	 */
	private void initViews() {
		emailEditor = (EditText) findViewById(R.id.email_editor);
		pwdEditor = (EditText) findViewById(R.id.pswd_editor);
		rpwdEditor = (EditText) findViewById(R.id.retry_pswd_editor);
		
		fNameEditor= (EditText) findViewById(R.id.fname_editor);
		lNameEditor= (EditText) findViewById(R.id.lname_editor);
		
		phoneEditor= (EditText) findViewById(R.id.phone_editor);
		countryEditor= (EditText) findViewById(R.id.country_editor);
		
		confirm_btn = (ImageView) findViewById(R.id.customer_terms_btn);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);
		findViewById(R.id.customer_terms_btn).setOnClickListener(this);
	}
	
	private void register(){
		
	}
	

}
