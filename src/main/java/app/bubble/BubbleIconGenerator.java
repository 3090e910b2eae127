/*
 * Renders a bubble-shaped marker into a bitmap. The constructor inflates a layout whose first
 * child is a RotationLayout holding the text view, and makeIcon measures, lays out and draws that
 * container onto a transparent ARGB_8888 bitmap. The background is one TintedLayerDrawable kept
 * for the object's lifetime, so setStyle and setBackgroundColor retint that same instance.
 * setContentView replaces the inner content and looks up textView again, and makeIconWithText and
 * the text appearance calls depend on that view.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

import resources2.LayoutIds;
import resources2.StyleIds;
import resources2.ViewIds;

public class BubbleIconGenerator {

    private final Context context;
    /**
     * Retinted in place by setBackgroundColor rather than replaced, so every icon made afterwards
     * uses the latest tint.
     */
    private TintedLayerDrawable bubbleDrawable;

    private ViewGroup container;
    private RotationLayout rotationLayout;
    /**
     * Null when the current content has no TextView under ViewIds.id; the text and appearance
     * methods then do nothing.
     */
    private TextView textView;

    /**
     * Quarter turns read by makeIcon; only 1, 2 and 3 change the drawing, and any other value
     * draws unrotated.
     */
    private int rotation;

    public BubbleIconGenerator(Context context) {
        this.context = context;
        this.bubbleDrawable = new TintedLayerDrawable(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        container = (ViewGroup) inflater.inflate(LayoutIds.id, null);
        // Casts the layout's first child, so a layout whose first child isn't a RotationLayout
        // fails here with ClassCastException.
        rotationLayout = (RotationLayout) container.getChildAt(0);
        textView = (TextView) rotationLayout.findViewById(ViewIds.id);
        // Runs after textView is assigned, so the style's text appearance reaches it.
        setStyle(1);
    }

    /**
     * Converts a text to a bitmap using the icon factory styles
     *
     * @param text the string to display in the bubble
     * @return A bitmap of the text
     */
    public Bitmap makeIconWithText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    /**
     * Converts a view to a bitmap using the icon factory styles
     *
     * @return A bitmap of the view
     */
    public Bitmap makeIcon() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED with size 0 sets no limit, so the container takes its natural size.
        container.measure(measureSpec, measureSpec);

        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();

        container.layout(0, 0, measuredWidth, measuredHeight);

        int swap;

        // The rotation is done on a canvas, so we swap the bounds
        if (rotation == 1 || rotation == 3) {
            swap = measuredWidth;
            measuredWidth = measuredHeight;
            measuredHeight = swap;
        }

        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);

        switch (rotation) {
            case 1:
                // Rotating 90 degrees about the origin moves content to negative x, and the shift
                // by the new width brings it back; in the 40x100 bitmap, content point (100, 40)
                // lands at (0, 100).
                canvas.translate(measuredWidth, 0);
                canvas.rotate(90);
                break;

            case 3:
                // Rotating 270 degrees moves content to negative y, so the canvas is first shifted
                // down by the new height; content point (0, 0) lands at (0, 100).
                canvas.translate(0, measuredHeight);
                canvas.rotate(270);
                break;

            case 2:
                canvas.rotate(180, measuredWidth / 2, measuredHeight / 2);
                break;
        }

        container.draw(canvas);
        return bitmap;
    }

    public void setBackground(Drawable background) {
        container.setBackgroundDrawable(background);
        // The background's padding becomes the container's padding, so content sits inside the
        // bubble's padded area; a null background resets padding to zero.
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    public void setBackgroundColor(int color) {
        bubbleDrawable.setTintColor(color);
        setBackground(bubbleDrawable);
    }

    public void setContentView(View contentView) {
        rotationLayout.removeAllViews();
        rotationLayout.addView(contentView);
        View content = rotationLayout.findViewById(ViewIds.id);
        // instanceof is also false for null, so a missing view leaves textView null.
        textView = content instanceof TextView ? (TextView) content : null;
    }

    public void setStyle(int style) {
        setBackgroundColor(getBackgroundColor(style));
        applyTextAppearance(context, getTextAppearance(style));
    }

    public void setTextAppearance(int resId) {
        applyTextAppearance(context, resId);
    }

    public void applyTextAppearance(Context context, int resId) {
        if (textView != null) {
            textView.setTextAppearance(context, resId);
        }
    }

    /**
     * Styles 3 to 7 share colorStyle; every other value, including 1, gets defaultStyle.
     */
    private static int getTextAppearance(int style) {
        switch (style) {
            default:
                return StyleIds.defaultStyle;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return StyleIds.colorStyle;
        }
    }

    /**
     * Returns an ARGB color int; styles outside 3 to 7 all map to -1.
     */
    private static int getBackgroundColor(int style) {
        switch (style) {
            default:
                return -1;
            case 3:
                return 0xffcc0000;
            case 4:
                return 0xff0099cc;
            case 5:
                return 0xff669900;
            case 6:
                return 0xff9933cc;
            case 7:
                return 0xffff8800;
        }
    }

}
