package com.syvemex.app.bootstrap;

import android.content.Context;

import e1.d_2;

import h1.e_2;

import java.io.File;

import o1.h_2;

public final class ConfigStore {

  private final File file;

  public ConfigStore(Context context) {
    e_2.e(context, "context");
    // The file name is fixed under the app files directory, so every instance reads and writes the
    // same file.
    this.file = new File(context.getFilesDir(), "last_good_config.json");
  }

  public final String loadRaw() {
    if (!file.exists()) {
      return null;
    }

    String text = d_2.U(file);
    // Returns null both when the file is absent and when h_2.F holds for its text, so callers
    // handle one miss value.
    return h_2.F(text) ? null : text;
  }

  public final void save(String rawEnvelope) {
    e_2.e(rawEnvelope, "rawEnvelope");
    d_2.V(file, rawEnvelope);
  }
}
