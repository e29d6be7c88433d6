/*
 * Shows the settings screen with back, about and sign-out entries, and runs the sign-out exchange
 * with the server. Back pops the fragment back stack, about asks the hosting IndexActivity to
 * switch content, and sign-out opens a confirmation BaseDialog. Confirming shows a blocking
 * progress dialog, builds an Able_logout JSON request from the stored user info and session token,
 * and sends it through SocketClientTask. A response clears workspace data, finishes the host and
 * opens LoginActivity; a timeout shows a toast on the main thread and dismisses the progress
 * dialog.
 */
package com.midanor.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.Login.LoginActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.net.MinaResonse;
import com.midanor.net.MinaResponseController;
import com.midanor.service.BaseApplication;
import com.midanor.service.scoket.SocketClientTask;
import com.midanor.widget.BaseDialog;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener {

	public MenuFragment menuFragment;
	/**
	 * Created by showProgressBar just before the logout request is sent; both socket callbacks
	 * dismiss it, so it must exist before task.execute runs.
	 */
	Dialog progressDialog;
	/**
	 * Bound to the main looper so that showToast shows its toast on the UI thread, whichever
	 * thread calls it.
	 */
	private Handler handler;
	private SlidingFragmentActivity slidingFragmentActivity;
	public BaseDialog dialog;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View v = inflater.inflate(R.layout.setting, null);
		v.findViewById(R.id.back_btn).setOnClickListener(this);
		v.findViewById(R.id.item_about).setOnClickListener(this);
		v.findViewById(R.id.sign_out_btn).setOnClickListener(this);
		// The host must be a SlidingFragmentActivity or this cast throws; its getUserInfo supplies
		// the credentials for the logout request.
		slidingFragmentActivity = (SlidingFragmentActivity) getActivity();
		handler = new Handler(Looper.getMainLooper());
		return v;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Reverses the back-stack entry that showed this screen, which puts menuFragment back, so
		// no stale entry is left for the Back key.
		case R.id.back_btn:
			getFragmentManager().popBackStack();
			break;
		case R.id.item_about:
			switchFragment(7);
			break;
		case R.id.sign_out_btn:
			// 退出登录
			dialog = new BaseDialog(getActivity());
			final View vs = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_text, null);
			final TextView warnContent = (TextView) vs
					.findViewById(R.id.warning_content);
			warnContent.setText(getString(R.string.hint_sign_out));
			warnContent.setGravity(Gravity.CENTER);
			dialog.setDialogTitle(getString(R.string.warnint_title));
			dialog.setDialogContent(vs);
			dialog.setPositiveButtonVisiable(true);
			dialog.setNegativeButtonVisiable(true);

			dialog.setPositiveButtonClickListener(new BaseDialog.PositiveButtonClickListener() {
				@Override
				public void onPositiveButtonClick(final BaseDialog dialog) {
					BaseApplication.canAlert=false;
					dialog.dismiss();
					final JSONObject jsonObject = new JSONObject();
					// Shown before the request is built, so the non-cancelable dialog blocks input
					// until one of the socket callbacks dismisses it.
					showProgressBar();
					try {
						slidingFragmentActivity
								.getUserInfo("USERNAME");
						final String sn = slidingFragmentActivity
								.getUserInfo("USER_SEARILS");
						final String pass = slidingFragmentActivity
								.getUserInfo("USER_PASSWORD");
						jsonObject.put("method", "Able_logout");
						jsonObject.put("username",
								slidingFragmentActivity
										.getUserInfo("USERNAME"));
						jsonObject.put("password", pass);
						jsonObject.put("serialNumber", sn);
						// The token comes from the base_info preferences, the same key
						// BaseApplication blanks in onTerminate; a missing value is sent as an
						// empty string.
						jsonObject.put(
								"token",
								getActivity()
										.getSharedPreferences("base_info",
												Context.MODE_PRIVATE)
										.getString(
												"USER_INFO_TOKEN",
												""));
						SocketClientTask task = new SocketClientTask(
								new MinaResonse.MinaResponser() {

									@Override
									public void onResponse(final String response) {
										progressDialog.dismiss();
										getActivity().finish();
										// workspaceData is a static field, so it outlives the
										// finished activity unless it is nulled here.
										DataCenter.workspaceData=null;
										MinaResponseController
												.getResponses();
										final Intent intent = new Intent(
												getActivity(),
												LoginActivity.class);
										intent.setAction("ACTION_AUTO_LOGN");
										LoginActivity.setNeedLogin(false);
										getActivity()
												.startActivity(
														intent);
									}

									@Override
									public void ontimeOut() {
										showToast();
										progressDialog.dismiss();
									}
								});
						task.execute(jsonObject);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			});

			dialog.setNegativeButtonClickListener(new BaseDialog.NegativeButtonClickListener() {

				@Override
				public void onNegativeButtonClick(final BaseDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * when timeout, to show toast
	 */
	private void showToast() {
		// Posting through the main-looper handler keeps Toast on the UI thread even when the
		// timeout callback runs on another thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(slidingFragmentActivity,
						"The Request  is Timeout", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * show a progress bar
	 */
	public void showProgressBar() {
		progressDialog = new ProgressDialog(getActivity());
		((ProgressDialog) progressDialog).setTitle("Logout");
		// Not cancelable, so only the response or timeout callback can close it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Passes the index to IndexActivity.switchContent; does nothing when the fragment is detached
	 * or when any other activity hosts it.
	 */
	private void switchFragment(final int i) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof IndexActivity) {
			final IndexActivity ea = (IndexActivity) getActivity();
			ea.switchContent(i);
		}
	}
}
