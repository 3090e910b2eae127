/*
 * Picasso target that keeps the most recently loaded bitmap and can share it. onBitmapLoaded
 * stores the bitmap, and onPrepareLoad and onBitmapFailed clear it, so shareImage acts only
 * between a successful load and the next load or failure. Sharing writes the bitmap as a JPEG
 * under the app's files directory, turns the file into a FileProvider content URI, logs an
 * analytics event, and opens a system share chooser for that URI.
 */
package app.webcams;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;

import androidx.core.content.FileProvider;

import app.forecast.FirebaseEventLogger;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.galtevia.R;

import java.io.File;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Target for a Picasso image loader.
 */
public final class WebcamImageTarget implements Target {
    /**
     * Failures clear bitmap, so a later share does nothing until an image loads.
     */
    @Override
    public void onBitmapFailed(Exception ex, Drawable errorDrawable) {
        this.bitmap = null;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Cleared while a new load is pending, so the previous image cannot be shared in place of
        // the one being loaded.
        this.bitmap = null;
    }

    private final File webcamFile(Context context, String fileName) {
        // Every shared image goes into this one subfolder of internal storage, which the
        // FileProvider configuration must cover.
        File dir = new File(context.getFilesDir(), "webcams");
        if (!dir.exists()) {
            // mkdir creates only this last folder; the parent, getFilesDir, is supplied by the
            // platform.
            dir.mkdir();
        }
        return new File(dir, fileName);
    }

    /**
     * The name is the formatted time, an underscore, the title with every run of non-word
     * characters removed, and ".jpg"; with no date, "Lake View #2" becomes "_LakeView2.jpg".
     */
    private final String buildFileName(String name, Long date) {
        CharSequence time = "";
        if (date != null) {
            time = DateFormat.format("yyyy-MM-dd-HH-mm-ss", date.longValue());
            if (time == null) {
                time = "";
            }
        }

        String fileName = new kotlin.text.Regex("\\W+").replace(name, "");
        return time + "_" + fileName+".jpg";
    }

    /**
     * Writes the bitmap as JPEG into the app's webcams folder and returns its content URI.
     */
    private final Uri saveBitmap(Bitmap bitmap, @NotNull String name, Long date, Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File webcamFile = this.webcamFile(context, this.buildFileName(name, date));
            // The authority string must match a FileProvider declared for the app, and
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths.
            Uri outputFile = FileProvider.getUriForFile(context, "com.galtevia.fileprovider", webcamFile);
            if (outputFile != null) {
                OutputStream outputStream = contentResolver.openOutputStream(outputFile);
                if (outputStream != null) {
                    try {
                        // Quality 100 is the highest JPEG quality Bitmap.compress accepts.
                        bitmap.compress(compressFormat, 100, outputStream);
                    } catch (Throwable e) {
                        // closeFinally closes the stream and attaches any close failure to the
                        // write failure as a suppressed exception, so the original error is
                        // rethrown.
                        kotlin.io.CloseableKt.closeFinally(outputStream, e);
                        throw e;
                    }
                    kotlin.io.CloseableKt.closeFinally(outputStream, null);
                }
            }

            return outputFile;
        } catch (Throwable e) {
            // Any failure, checked or not, propagates unchanged to shareImage and stops the share.
            throw rethrow(e);
        }
    }

    public final void shareImage(@NotNull View view, @NotNull String imageTitle, Long date) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageTitle, "imageTitle");
        // No share happens when no bitmap is held.
        if (bitmap == null) {
            return;
        }

        Context context = view.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "context");
        // Saving happens before the event is logged and the chooser opens, so a failed save
        // reaches neither.
        Uri fileUri = this.saveBitmap(bitmap, imageTitle, date, context);
        analytics.sendFirebaseEvent2("screen_share_webcam", null, null, null, null);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        intent.setType("image/jpeg");
        intent.addFlags(1);
        // The chooser title comes from the share string resource.
        context.startActivity(Intent.createChooser(intent, context.getText(R.string.share)));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.bitmap = bitmap;
    }

    /**
     * Written only by the three Picasso callbacks and read by shareImage.
     */
    @Nullable
    private Bitmap bitmap;

    private final FirebaseEventLogger analytics;

    /**
     * Assigned JPEG in the static initializer, which matches the ".jpg" file name and the
     * "image/jpeg" intent type.
     */
    private static final Bitmap.CompressFormat compressFormat;




    public WebcamImageTarget(@NotNull FirebaseEventLogger analyticsService) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
        this.analytics = analyticsService;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time and the original throwable is
        // thrown as is. The RuntimeException return type lets callers write "throw rethrow(e)" so
        // the compiler treats the path as ending.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new WebcamImageTarget.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
        compressFormat = Bitmap.CompressFormat.JPEG;
    }
}
