/*
 * Stand-in for the outside library's xtom.frame.XtomActivity: a working replacement written from
 * its callers. Activity base: the subclass sets its layout before super.onCreate, which then sets
 * mContext, mIntent and imageWorker and runs getExras, findView and setListener; getDataFromServer
 * sends a task whose callbacks come back through callBeforeDataBack, callBackForGetDataSuccess and
 * callAfterDataBack; BACK and MENU go to onKeyBack and onKeyMenu first.
 */
package xtom.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

public abstract class XtomActivity extends Activity {
	protected Context mContext;
	protected Intent mIntent;
	protected XtomImageWorker imageWorker;
	private XtomNetWorker netWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		netWorker = new XtomNetWorker(this);
		netWorker.setNetTaskProcessor(new XtomNetTaskProcessor() {
			@Override
			public void processBeforeExecute(XtomNetWorker worker, XtomNetTask task) {
				callBeforeDataBack(task);
			}

			@Override
			public void processAfterFinish(XtomNetWorker worker, XtomNetTask task) {
				callAfterDataBack(task);
			}

			@Override
			public void processWhenSuccess(XtomNetWorker worker, XtomNetTask task, Object result) {
				callBackForGetDataSuccess(task, result);
			}

			@Override
			public void processWhenFailed(XtomNetWorker worker, XtomNetTask task, int failedType) {
			}
		});
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		netWorker.cancelTasks();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && onKeyMenu()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Sends the task; its answer arrives at callBackForGetDataSuccess. */
	protected void getDataFromServer(XtomNetTask task) {
		netWorker.executeTask(task);
	}

	/** Reads the extras of mIntent. */
	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	/** @return true when the BACK key was handled */
	protected abstract boolean onKeyBack();

	/** @return true when the MENU key was handled */
	protected abstract boolean onKeyMenu();

	protected abstract void callBeforeDataBack(XtomNetTask netTask);

	protected abstract void callAfterDataBack(XtomNetTask netTask);

	protected abstract void callBackForGetDataSuccess(XtomNetTask netTask, Object result);
}
