package com.syvemex.app.bootstrap;

import android.content.Context;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;

import kotlin.text.StringsKt;

public final class ConfigStore {

  private final File file;

  public ConfigStore(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // The file name is fixed under the app files directory, so every instance reads and writes the
    // same file.
    this.file = new File(context.getFilesDir(), "last_good_config.json");
  }

  public final String loadRaw() {
    if (!file.exists()) {
      return null;
    }

    String text = FilesKt.readText(file, Charsets.UTF_8);
    // Returns null both when the file is absent and when StringsKt.isBlank holds for its text, so callers
    // handle one miss value.
    return StringsKt.isBlank(text) ? null : text;
  }

  public final void save(String rawEnvelope) {
    Intrinsics.checkNotNullParameter(rawEnvelope, "rawEnvelope");
    FilesKt.writeText(file, rawEnvelope, Charsets.UTF_8);
  }
}
