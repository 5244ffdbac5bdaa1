/*
 * The result and any exception are recorded on the worker thread and read in onPostExecute on the
 * main thread, which picks which listener to call. abort() marks the task and cancels it without
 * interrupting, so doNetworkAction still runs to its end but its outcome is dropped. complete
 * turns true on either ending, delivered or cancelled.
 */
package com.quadafen.android.gametrailers.business;

import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;

/**
 * Runs doNetworkAction off the main thread and hands its result, or any exception it throws, to
 * the listeners on the main thread. Nothing is delivered after abort().
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static interface OnCompleteListener<T> {
        void onComplete(T result);
    }

    public static interface OnExceptionListener {
        void onException(Exception exception);
    }

    private OnCompleteListener<Result> onCompleteListener;
    private OnExceptionListener onExceptionListener;
    /**
     * Set only when doNetworkAction throws, and the result is then null; a null result with no
     * exception means the action itself returned null.
     */
    private Exception exception;
    private volatile boolean aborted;
    private volatile boolean complete;

    protected abstract Result doNetworkAction() throws IOException, JSONException;

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doNetworkAction();
        } catch (Exception e) {
            // Parser errors are unchecked, so every exception goes to the exception listener.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Set before the abort check, so a task aborted after its work finished still reports
        // complete.
        complete = true;
        if (aborted) {
            return;
        }
        // An exception takes priority: with no exception listener set, the failure is dropped and
        // the complete listener is not called either.
        if (exception != null) {
            if (onExceptionListener != null) {
                onExceptionListener.onException(exception);
            }
        } else if (onCompleteListener != null) {
            onCompleteListener.onComplete(result);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        complete = true;
    }

    public void abort() {
        aborted = true;
        cancel(false);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setOnCompleteListener(OnCompleteListener<Result> listener) {
        this.onCompleteListener = listener;
    }

    public void setOnGenericExceptionListener(OnExceptionListener listener) {
        this.onExceptionListener = listener;
    }
}
