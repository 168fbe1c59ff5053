/*
 * Stand-in for the outside library's xtom.frame.net.XtomNetTaskProcessor: a working replacement
 * written from its callers. Receives the callbacks of an XtomNetWorker, always on the main thread.
 */
package xtom.frame.net;

public interface XtomNetTaskProcessor {
	void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask task);

	void processAfterFinish(XtomNetWorker netWorker, XtomNetTask task);

	void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result);

	void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType);
}
