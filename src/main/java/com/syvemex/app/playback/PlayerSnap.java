/*
 * Saves still frames of the playing video and publishes recorded mp4 files to a chosen
 * destination. capture searches the view tree for a SurfaceView and copies it with PixelCopy, or
 * falls back to a TextureView bitmap. The frame then goes through saveBitmap, which tries a SAF
 * tree document first and a MediaStore entry otherwise. Recordings get their path from
 * newRecordFile inside recordDir, and publishVideo later copies them out in the same order, tree
 * first and then MediaStore. A destination string is one of the three media: markers, a content:
 * tree URI, or anything else, which uses the default MediaStore folder.
 */
package com.syvemex.app.playback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Capture d'ecran + enregistrement du live.
 *
 * - Snap : on cherche la SurfaceView de la video et on capture avec PixelCopy
 *   (repli sur une TextureView).
 * - Record : le fichier mp4 est cree dans le dossier prive de l'app, puis publie
 *   vers la destination choisie (arbre SAF ou collection MediaStore).
 */
public final class PlayerSnap {

    /**
     * The class keeps no fields besides constants, so this one instance serves every caller.
     */
    public static final PlayerSnap INSTANCE = new PlayerSnap();

    private PlayerSnap() {}

    // Marqueurs de destination MediaStore ; une URI content: designe un arbre SAF.
    public static final String DEST_DOWNLOADS = "media:downloads";
    public static final String DEST_PICTURES = "media:pictures";
    public static final String DEST_MOVIES = "media:movies";

    /**
     * Names built from this stamp have one-second resolution; Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    private String stamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }

    /** True when every character is whitespace (empty included). */
    private static boolean isBlank(String value) {
        // A character counts as blank if either check accepts it, so non-breaking spaces, which
        // isWhitespace rejects but isSpaceChar accepts, are treated as blank too. A null value
        // would throw, so callers test for null first.
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) return false;
        }
        return true;
    }

    /** Copies input to output with an 8 KiB buffer. */
    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream, so a zero-byte read just writes nothing and loops
        // again; neither stream is closed here, which leaves closing to the caller's
        // try-with-resources.
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
        }
    }

    /** Explore root recursively to find a video SurfaceView larger than 2x2 px. */
    private SurfaceView findSurface(View root) {
        // A SurfaceView of 2 px or less in either dimension is passed over, and the search goes
        // depth-first through children in index order, so the first qualifying view in that order
        // wins.
        if (root instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) root;
            if (sv.getWidth() > 2 && sv.getHeight() > 2) return sv;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SurfaceView sv = findSurface(vg.getChildAt(i));
                if (sv != null) return sv;
            }
        }
        return null;
    }

    /** Explore root recursively to find a video TextureView larger than 2x2 px. */
    private TextureView findTexture(View root) {
        // Same size rule and search order as findSurface; this is only reached when no usable
        // surface exists or PixelCopy fails.
        if (root instanceof TextureView) {
            TextureView tv = (TextureView) root;
            if (tv.getWidth() > 2 && tv.getHeight() > 2) return tv;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextureView tv = findTexture(vg.getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }

    /** True for a SAF tree destination (a non-blank content: URI). */
    public final boolean isTreeDest(String destination) {
        // Only a non-null, non-blank string starting with content: counts as a tree; the media:
        // markers and any other value go to MediaStore.
        return destination != null
                && !isBlank(destination)
                && destination.startsWith("content:");
    }

    /** MediaStore relative folder under the destination's standard directory. */
    private String relativePath(String destination, String fallbackDirectory) {
        // Example: DEST_MOVIES gives "Movies/Arena Replay"; a null, tree or unknown destination
        // uses fallbackDirectory, so screenshots land in Pictures and videos in Movies.
        String directory;
        if (DEST_DOWNLOADS.equals(destination)) directory = Environment.DIRECTORY_DOWNLOADS;
        else if (DEST_MOVIES.equals(destination)) directory = Environment.DIRECTORY_MOVIES;
        else if (DEST_PICTURES.equals(destination)) directory = Environment.DIRECTORY_PICTURES;
        else directory = fallbackDirectory;
        return directory + "/Arena Replay";
    }

    private Uri mediaCollection(String destination, boolean image) {
        // The Downloads collection exists only from API 29, so on older versions the downloads
        // marker falls back to the images or video collection chosen by the image flag.
        if (DEST_DOWNLOADS.equals(destination) && Build.VERSION.SDK_INT >= 29) {
            return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }
        return image
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** Copy a recorded file to the SAF tree or, failing that, a public media collection. */
    public final String publishVideo(Context context, File source, String destination) {
        // A missing or empty source yields null without touching either destination. A failed tree
        // copy returns null and falls through to MediaStore, which returns the private file's path
        // on failure, so only this first check yields null.
        if (!source.isFile() || source.length() <= 0) return null;
        if (isTreeDest(destination)) {
            String copied = copyToTree(context, source, destination, "video/mp4", source.getName());
            if (copied != null) return copied;
        }
        return saveMediaStoreVideo(context, source, destination);
    }

    private String copyToTree(Context context, File source, String treeUri,
                              String mime, String displayName) {
        // The tree URI is turned into the root document URI that createDocument needs as its
        // parent.
        Uri treeRoot = DocumentFile.fromTreeUri(context, Uri.parse(treeUri)).getUri();
        DocumentFile f = null;
        try {
            Uri item = DocumentsContract.createDocument(
                    context.getContentResolver(), treeRoot, mime, displayName);
            // Any failure while creating the document gives f == null, so the method returns null
            // and publishVideo tries MediaStore instead.
            f = item == null ? null : DocumentFile.fromSingleUri(context, item);
        } catch (Exception ignored) {
        }
        if (f == null) return null;
        try {
            Uri target = f.getUri();
            try (OutputStream output = context.getContentResolver().openOutputStream(target)) {
                if (output != null) {
                    try (InputStream input = new FileInputStream(source)) {
                        copy(input, output);
                    }
                }
            }
            return target.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private String saveMediaStoreVideo(Context context, File source, String destination) {
        String name = source.getName();
        // Videos default to Movies/Arena Replay when the destination is not a marker, for instance
        // a tree URI whose copy failed.
        String relative = relativePath(destination, Environment.DIRECTORY_MOVIES);
        Uri collection = mediaCollection(destination, false);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
            // IS_PENDING = 1 keeps the new entry hidden from other apps until it is cleared after
            // the copy; below API 29 neither column is set, so the entry is visible at once.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri item = resolver.insert(collection, values);
        // When insert gives no entry, the caller still gets a usable location: the private
        // recording's path.
        if (item == null) return source.getAbsolutePath();
        try {
            try (OutputStream output = resolver.openOutputStream(item)) {
                if (output != null) {
                    try (InputStream input = new FileInputStream(source)) {
                        copy(input, output);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues ready = new ContentValues();
                ready.put(MediaStore.MediaColumns.IS_PENDING, 0);
                // Clearing the pending flag is what makes the finished video visible in the
                // collection.
                resolver.update(item, ready, null, null);
            }
            return item.toString();
        } catch (Exception e) {
            // On a copy failure the partial entry is removed and the caller gets the private
            // file's path.
            resolver.delete(item, null, null);
            return source.getAbsolutePath();
        }
    }

    /** Human-readable folder name, including SAF tree labels where possible. */
    public final String folderLabel(Context context, String destination, String fallback) {
        // The three marker labels mirror what relativePath builds. A tree URI reports its display
        // name; a blank name, or any Throwable while reading it, falls back, and so does any other
        // string.
        if (destination == null || isBlank(destination)) return fallback;
        if (DEST_DOWNLOADS.equals(destination)) return "Downloads/Arena Replay";
        if (DEST_PICTURES.equals(destination)) return "Pictures/Arena Replay";
        if (DEST_MOVIES.equals(destination)) return "Movies/Arena Replay";
        if (destination.startsWith("content:")) {
            String label;
            try {
                label = DocumentFile.fromTreeUri(context, Uri.parse(destination)).getName();
            } catch (Throwable e) {
                label = null;
            }
            return label == null || isBlank(label) ? fallback : label;
        }
        return fallback;
    }

    /** Saves a JPEG to the SAF tree or MediaStore and returns its URI string. */
    private String saveBitmap(Context context, Bitmap bitmap, String destination) {
        // Example name: "arena-" plus the stamp plus ".jpg", for instance
        // arena-yyyyMMdd-HHmmss.jpg with the digits filled in.
        String name = "arena-" + stamp() + ".jpg";
        if (isTreeDest(destination)) {
            Uri treeRoot = DocumentFile.fromTreeUri(context, Uri.parse(destination)).getUri();
            DocumentFile f = null;
            try {
                Uri c = DocumentsContract.createDocument(
                        context.getContentResolver(), treeRoot, "image/jpeg", name);
                f = c == null ? null : DocumentFile.fromSingleUri(context, c);
            } catch (Exception ignored) {
            }
            // If the tree document cannot be created or written, the same bitmap goes to
            // MediaStore instead, so a screenshot is lost only when MediaStore fails as well.
            if (f == null) return saveMediaStoreImage(context, bitmap, name, destination);
            try {
                Uri target = f.getUri();
                try (OutputStream output =
                             context.getContentResolver().openOutputStream(target)) {
                    if (output != null) {
                        // JPEG quality is 92 on the 0 to 100 scale; the same value is used for
                        // MediaStore saves.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, output);
                    }
                }
                return target.toString();
            } catch (Exception e) {
                return saveMediaStoreImage(context, bitmap, name, destination);
            }
        }
        return saveMediaStoreImage(context, bitmap, name, destination);
    }

    private String saveMediaStoreImage(Context context, Bitmap bitmap,
                                       String name, String destination) {
        // Images may not go under Movies, so that choice keeps screenshots in Pictures.
        String relative = relativePath(DEST_MOVIES.equals(destination) ? DEST_PICTURES : destination,
                Environment.DIRECTORY_PICTURES);
        // The collection still follows the original destination, so downloads on API 29 and later
        // go to the Downloads collection, while the movies choice goes to the Images collection
        // under Pictures.
        Uri collection = mediaCollection(destination, true);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri item = resolver.insert(collection, values);
        // Unlike videos, a failed image save returns null, because no private copy exists to fall
        // back to.
        if (item == null) return null;
        try {
            try (OutputStream output = resolver.openOutputStream(item)) {
                if (output != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 92, output);
                }
            }
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues ready = new ContentValues();
                ready.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(item, ready, null, null);
            }
            return item.toString();
        } catch (Exception e) {
            // The half-written entry is removed so no empty image stays in the collection.
            resolver.delete(item, null, null);
            return null;
        }
    }

    /**
     * Capture root's video SurfaceView with PixelCopy and deliver the saved URI.
     *
     * Without a surface, a TextureView is tried; onDone receives null when nothing was saved.
     */
    public final void capture(View root, String dest, Function1<String, ?> onDone) {
        // Without a usable surface, onDone runs synchronously on the caller's thread; otherwise it
        // runs later from the PixelCopy callback.
        SurfaceView surface = findSurface(root);
        if (surface == null) {
            onDone.invoke(captureTexture(root, dest));
            return;
        }
        // createBitmap rejects zero sizes, so both dimensions are clamped to at least 1, even
        // though findSurface only returns views larger than 2 px.
        int w = surface.getWidth() < 1 ? 1 : surface.getWidth();
        int h = surface.getHeight() < 1 ? 1 : surface.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // PixelCopy is asynchronous; the Handler on the main looper makes the callback, and so
        // saveBitmap and onDone, run on the main thread.
        PixelCopy.request(surface, bitmap, result -> {
            if (result == PixelCopy.SUCCESS) {
                onDone.invoke(saveBitmap(root.getContext(), bitmap, dest));
            } else {
                // Repli TextureView si PixelCopy echoue.
                onDone.invoke(captureTexture(root, dest));
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private String captureTexture(View root, String dest) {
        // getBitmap gives null while the texture has no content, and that null reaches onDone as
        // "nothing saved".
        TextureView texture = findTexture(root);
        if (texture == null) return null;
        Bitmap bitmap = texture.getBitmap();
        return bitmap == null ? null : saveBitmap(root.getContext(), bitmap, dest);
    }

    public final File newRecordFile(Context context) {
        // Only the path is built here; the file itself is not created, though recordDir makes sure
        // its folder exists.
        String name = "arena-" + stamp() + ".mp4";
        return new File(recordDir(context), name);
    }

    /** Most recently modified non-empty file in dir, or null. */
    public final File newestRecord(File dir) {
        // listFiles gives null when dir is missing or is not a directory. Empty files are skipped,
        // and the strict comparison keeps the first listed file when two share a modification
        // time.
        File[] files = dir.listFiles();
        if (files == null) return null;
        File newest = null;
        long newestModified = 0L;
        for (File file : files) {
            if (file.isFile() && file.length() > 0L) {
                long modified = file.lastModified();
                if (newest == null || newestModified < modified) {
                    newest = file;
                    newestModified = modified;
                }
            }
        }
        return newest;
    }

    public final File recordDir(Context context) {
        // getExternalFilesDir is the app-specific external folder, so recordings need no storage
        // permission and are only published by publishVideo.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "ARENA");
        dir.mkdirs();
        return dir;
    }

    /** Absolute path with forward slashes and escaped single quotes. */
    public final String soutPath(File file) {
        // Example: C:\rec\it's.mp4 becomes C:/rec/it\'s.mp4.
        return file.getAbsolutePath().replace("\\", "/").replace("'", "\\'");
    }

}
