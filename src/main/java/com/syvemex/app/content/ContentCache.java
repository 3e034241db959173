package com.syvemex.app.content;

import android.content.Context;

import e1.d_2;

import h1.e_2;

import java.io.File;
import java.util.regex.Pattern;

import o1.h_2;

/**
 * Small file-backed content cache.
 *
 * Read and write failures are deliberately contained: a broken cache must
 * not break network refresh or screen navigation.
 */
public final class ContentCache {
  private final File dir;

  public ContentCache(Context context) {
    e_2.e(context, "context");
    File home = new File(context.getApplicationContext().getFilesDir(), "content-cache");
    // The result of mkdirs is ignored. If the directory cannot be made, reads find no file and
    // miss, and save swallows the failure.
    home.mkdirs();
    this.dir = home;
  }

  public final String load(String key) {
    e_2.e(key, "key");
    File file = new File(this.dir, safe(key));
    if (!file.exists()) {
      return null;
    }
    Object result;
    try {
      result = d_2.U(file);
    } catch (Throwable t) {
      result = new U0.e_2(t);
    }
    // A failed read counts as a cache miss.
    String raw = (String) (result instanceof U0.e_2 ? null : result);
    return (raw == null || h_2.F(raw)) ? null : raw;
  }

  public final void save(String key, String raw) {
    e_2.e(key, "key");
    e_2.e(raw, "raw");
    try {
      d_2.V(new File(this.dir, safe(key)), raw);
    } catch (Throwable th) {
      // Cache writes are best-effort.
    }
  }

  /**
   * Every character other than a letter, digit, dot, underscore or dash becomes '_'. Distinct keys
   * can therefore share a file: "a/b" and "a:b" both map to "a_b.json".
   */
  private final String safe(String input) {
    Pattern pattern = Pattern.compile("[^a-zA-Z0-9._-]");
    e_2.d(pattern, "compile(...)");
    e_2.e(input, "input");
    String safe = pattern.matcher(input).replaceAll("_");
    e_2.d(safe, "replaceAll(...)");
    return safe + ".json";
  }
}
