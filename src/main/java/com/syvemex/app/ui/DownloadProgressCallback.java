package com.syvemex.app.ui;

import android.view.View;
import android.widget.ProgressBar;

public final class DownloadProgressCallback implements g1.p_2 {
    public final UpdateFragment fragment;
    public final ProgressBar progressBar;
    public final View view;

    public DownloadProgressCallback(UpdateFragment fragment, ProgressBar progressBar, View view) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.view = view;
    }

    @Override
    public final Object c(Object p0, Object p1) {
        // p0 goes first and p1 third. Both must be Long; a null or any other type throws.
        return UpdateFragment.onDownloadProgress(((Long) p0).longValue(), this.progressBar, ((Long) p1).longValue(), this.view, this.fragment);
    }
}
