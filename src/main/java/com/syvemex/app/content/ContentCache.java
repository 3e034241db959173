/*
 * Stores raw text as UTF-8 files, one per key, in a content-cache directory under the
 * application's files dir. load and save both map the key through safe, so the same key always
 * names the same file. Reads that throw, or that return blank text, come back as null, and save
 * swallows any write error.
 */
package com.syvemex.app.content;

import android.content.Context;

import kotlin.Result;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

/**
 * Small file-backed content cache.
 *
 * Read and write failures are deliberately contained: a broken cache must
 * not break network refresh or screen navigation.
 */
public final class ContentCache {
  private final File dir;

  public ContentCache(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    File home = new File(context.getApplicationContext().getFilesDir(), "content-cache");
    // The mkdirs result is ignored: dir is set whether or not the directory exists afterwards, and
    // save absorbs any resulting write error.
    home.mkdirs();
    this.dir = home;
  }

  public final String load(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    File file = new File(this.dir, safe(key));
    if (!file.exists()) {
      return null;
    }
    Object result;
    try {
      result = FilesKt.readText(file, Charsets.UTF_8);
    } catch (Throwable t) {
      // The exception is wrapped as a Kotlin Result.Failure so the next step can tell a failed
      // read apart from text.
      result = new Result.Failure(t);
    }
    // A failed read counts as a cache miss.
    String raw = (String) (result instanceof Result.Failure ? null : result);
    return (raw == null || StringsKt.isBlank(raw)) ? null : raw;
  }

  public final void save(String key, String raw) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(raw, "raw");
    try {
      FilesKt.writeText(new File(this.dir, safe(key)), raw, Charsets.UTF_8);
    } catch (Throwable th) {
      // Cache writes are best-effort.
    }
  }

  private final String safe(String input) {
    Pattern pattern = Pattern.compile("[^a-zA-Z0-9._-]");
    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
    Intrinsics.checkNotNullParameter(input, "input");
    // Each character other than a letter, digit, dot, underscore or dash becomes one underscore;
    // for example "match:42/en" becomes "match_42_en.json". Keys differing only in such characters
    // therefore share one file.
    String safe = pattern.matcher(input).replaceAll("_");
    Intrinsics.checkNotNullExpressionValue(safe, "replaceAll(...)");
    return safe + ".json";
  }
}
