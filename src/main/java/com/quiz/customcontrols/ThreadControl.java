package com.quiz.customcontrols;

/**
 * Lets the UI thread pause and resume a background (countdown) thread
 */
public class ThreadControl {

	private final Object mLock = new Object();
	private boolean mPaused = false;

	public void pause() {
		synchronized (mLock) {
			mPaused = true;
		}
	}

	public void resume() {
		synchronized (mLock) {
			mPaused = false;
			mLock.notifyAll();
		}
	}

	/**
	 * Blocks the calling thread while paused
	 */
	public void waitIfPaused() throws InterruptedException {
		synchronized (mLock) {
			while (mPaused) {
				mLock.wait();
			}
		}
	}

	/**
	 * @return true if the calling thread was interrupted (its task cancelled)
	 */
	public boolean isCancelled() {
		return Thread.currentThread().isInterrupted();
	}
}
