package com.syvemex.app.ui;

import android.content.ComponentCallbacks;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvemex.app.PumApp;

import java.io.File;

/**
 * Fields are reused across the two modes. In mode 0, view holds a String and widget a
 * RecoverFragment. In mode 1, view holds a File and widget a ProgressBar.
 */
public final class UpdateTaskRunnable implements Runnable {
    /**
     * Typed as ComponentCallbacks because both the application and the fragment passed here
     * implement it.
     */
    public final ComponentCallbacks context;
    public final String name;
    public final int types;
    public final String url;
    public final Object view;
    public final Object widget;
    public final View targetView;

    public UpdateTaskRunnable(final PumApp context, final String url, final String name, final String s, final RecoverFragment widget, final TextView textView) {
        this.types = 0;
        this.context = context;
        this.url = url;
        this.name = name;
        this.view = s;
        this.widget = widget;
        this.targetView = textView;
    }

    public UpdateTaskRunnable(final UpdateFragment context, final String url, final File file, final String name, final ProgressBar progressBar, final View view) {
        this.types = 1;
        this.context = context;
        this.url = url;
        this.view = file;
        this.name = name;
        this.widget = progressBar;
        this.targetView = view;
    }

    @Override
    public final void run() {
        switch (this.types) {
            case 0: {
                RecoverFragment.recoverAccount((PumApp) this.context, this.url, this.name, (String) this.view, (RecoverFragment) this.widget, (TextView) this.targetView);
                break;
            }
            default: {
                // The casts rely on the constructor that set types; nothing else pairs them.
                UpdateFragment.downloadInBackground((UpdateFragment) this.context, this.url, (File) this.view, this.name, (ProgressBar) this.widget, this.targetView);
                break;
            }
        }
    }
}
