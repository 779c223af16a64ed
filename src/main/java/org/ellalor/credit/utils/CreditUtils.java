/*
 * Helpers for credit screens: date and duration formatting, rounded backgrounds in a theme color,
 * tag labels drawn as bitmaps in front of item titles, reading a request body as text, resource
 * lookups by name, a repeating pulse animation, and padding goods and activity lists with fixed
 * entries. Theme colors come from UIController.findAttr. buildTagText stores each rendered tag
 * image in TextDrawableFactory keyed by tag text and reuses it while the factory returns it.
 * buildExtraActive takes its switches from CreditSdkProp.
 */
package org.ellalor.credit.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.text.TextUtilsCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okio.Buffer;

import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.widget.VerticalCenterImageSpan;

public class CreditUtils {

    /**
     * times is in seconds and is multiplied by 1000 for Calendar. Example: 0 formats as
     * "1970-01-01 00:00" in UTC, shifted by the device's default time zone.
     */
    public static String formatDate(long times) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return sdf.format(date);
    }

    /**
     * Builds a ring, not a fill: outer corners are radius + padding and an inner rounded hole is
     * inset by padding on each side, so only a padding-wide border is painted. Example: radius 4
     * px and padding 1 px give outer corners of 5 px around a 4 px hole. The text takes the same
     * color as the border.
     */
    public static void setTextBackground(Context context, TextView textView) {
        float radius = context.getResources().getDimension(R.dimen.credit_default_corners);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.credit_dp_1);
        int backgroundColor = context.getResources()
                .getColor(UIController.getInstance().findAttr(16));
        // Eight values because RoundRectShape takes an x and a y radius for each of the four
        // corners.
        float[] outerRadius = new float[8];
        float[] innerRadius = new float[8];

        for (int i = 0; i < 8; i++) {
            outerRadius[i] = radius + padding;
            innerRadius[i] = radius;
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(outerRadius, new RectF(padding, padding, padding, padding), innerRadius));

        shapeDrawable.getPaint().setColor(backgroundColor);
        textView.setBackgroundDrawable(shapeDrawable);

        textView.setTextColor(backgroundColor);
    }

    public static void setButtonBackground(Context context, Button button) {
        float radius = context.getResources().getDimension(R.dimen.credit_default_corners);
        context.getResources().getDimensionPixelOffset(R.dimen.credit_dp_1);
        int backgroundColor = context.getResources()
                .getColor(UIController.getInstance().findAttr(16));
        float[] outerRadius = new float[8];

        for (int i = 0; i < 8; i++) {
            outerRadius[i] = radius;
        }
        // With null inset and inner radii the shape is a filled rounded rectangle rather than the
        // ring of setTextBackground.
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(outerRadius, null, null));

        shapeDrawable.getPaint().setColor(backgroundColor);
        button.setBackgroundDrawable(shapeDrawable);
    }

    /**
     * The body is written into an in-memory buffer and decoded with the charset from its content
     * type, or UTF-8 when the type names none; any exception while writing or decoding yields
     * null.
     */
    public static String getRequestString(RequestBody requestBody) {
        if (requestBody == null) {
            return null;
        }

        String result = null;
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            result = buffer.readString(charset);
        } catch (Exception e) {
        }

        return result;
    }

    public static BitmapDrawable createTextDrawable(Resources resources,
                                                        String text,
                                                        int backgroundColor,
                                                        int textColor,
                                                        float textSize) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TextPaint textPaint2 = new TextPaint(textPaint);

        // Spaces are counted so they can be left out of the width estimate below.
        int spaceCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                spaceCount++;
            }
        }
        // isX is the measured text width plus 20%, and isY estimates one textSize per non-space
        // character plus 20%; isY becomes the bitmap width. It is cut to 1.2 × isX only when above
        // 1.5 × isX. Example: "NEW" at textSize 30 measuring 60 px gives isX 72 and isY 108;
        // 108/72 is exactly 1.5, so the width stays 108.
        float isX = textPaint2.measureText(text) * 1.2f;
        float isY = (text.length() - spaceCount) * textSize * 1.2f;
        if (isY / isX > 1.5f) {
            isY = isX * 1.2f;
        }
        // Height is fixed at 13 dp whatever textSize is, and both sizes are rounded to the nearest
        // pixel.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, resources.getDisplayMetrics());
        Bitmap bitmap = Bitmap.createBitmap((int)(isY + 0.5), (int)(dp + 0.5), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The one paint is reused: first in the background color for the rounded rectangle, then
        // in the text color.
        textPaint.setColor(backgroundColor);
        float corner = resources.getDimension(R.dimen.credit_default_corners);

        canvas.drawRoundRect(new RectF(0F, 0F, isY, dp), corner, corner, textPaint);

        // A textColor of 0 draws white. buildTagText passes 0.
        if (textColor != 0) {
            textPaint.setColor(textColor);
        } else {
            textPaint.setColor(0xFFFFFFFF);
        }

        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the text vertically: top is negative and bottom positive, so (height - bottom -
        // top) / 2 sets the baseline to center the font box. Example: height 39, top -28, bottom 8
        // gives a baseline of 29.5. x is half the width because the paint is center-aligned.
        float baseline = (dp - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, isY / 2F, baseline, textPaint);
        canvas.save();

        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Bounds are the drawable's intrinsic size, which BitmapDrawable scales for screen
        // density.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static CharSequence buildTagText(Resources resources, String tags, String text) {
        // Missing tags, or the literal "null" in any case, return text unchanged.
        if (TextUtils.isEmpty(tags) || "null".equalsIgnoreCase(tags)) {
            return text;
        }
        SpannableStringBuilder spannableStringBuilder = null;
        try {
            StringBuilder builder = new StringBuilder();
            String[] tagsArray = tags.split(",");
            // Orange fallback, replaced only when findAttr(20) gives a positive resource id that
            // resolves to a color.
            int tagBgColor = Color.parseColor("#FF8E00");
            int tagBgColorRes = UIController.getInstance().findAttr(20);
            if (tagBgColorRes > 0) {
                try {
                    tagBgColor = resources.getColor(tagBgColorRes);
                } catch (Exception e) {
                }
            }

            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, resources.getDisplayMetrics());
            int length = tagsArray.length;
            for (int i = 0; i < length; i++) {
                // Only indexes 0 to 2 get a two-space placeholder and a drawable; any later tags
                // are ignored.
                if (i <= 2){
                    String tag = tagsArray[i];
                    builder.append("  ");
                    // A drawable is rendered with createTextDrawable and stored in the factory
                    // only when the factory has none for this tag text.
                    BitmapDrawable d = (BitmapDrawable) TextDrawableFactory.getInstance().get(tag);
                    if (d == null) {
                        d = createTextDrawable(resources, tag, tagBgColor, 0, textSize);
                        TextDrawableFactory.getInstance().put(tag, d);
                    }
                }
            }
            builder.append(text);
            // Example: tags "A,B" and text "T" give "    T"; spans cover characters 0 and 2, the
            // first space of each pair, so each second space separates the images.
            spannableStringBuilder = new SpannableStringBuilder(builder);

            // only the first three tags got a placeholder in front of the text
            for (int i = 0; i < length && i <= 2; i++) {
                spannableStringBuilder.setSpan(
                        new VerticalCenterImageSpan(TextDrawableFactory
                                .getInstance()
                                .get(tagsArray[i])), i * 2, i * 2 + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Any exception while building the tags falls back to the plain text.
            return text;
        }
        return spannableStringBuilder;
    }

    /**
     * Looks up the integer resource credit_version_code by name in the app's own package; -1 when
     * it is absent or the lookup throws.
     */
    public static int getVersionCode(Context context){
        int versionCode = -1;
        try {
            int versionRes = context.getResources().getIdentifier("credit_version_code", "integer", context.getPackageName());
            if (versionRes != 0){
                versionCode = context.getResources().getInteger(versionRes);
            }
        } catch (Exception e){
        }
        return versionCode;
    }

    /**
     * Shared by every animator from playHeart; keyframes 1 → 1.03 → 1 → 0.97 → 1 make a slight
     * swell and then a shrink.
     */
    static final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.03f, 1f, 0.97f, 1f);
    static final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.03f, 1f, 0.97f, 1f);

    /**
     * Starts at once and repeats the 2-second cycle without end, so the caller keeps the returned
     * animator to cancel it.
     */
    public static ObjectAnimator playHeart(View view){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.start();
        return animator;
    }

    public static String getResString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getResources().getString(id);
    }

    /**
     * Adds offset to the top padding only; calling this twice adds it twice. context is not used.
     */
    public static void fixStatusBarPadding(Context context, View view, int offset) {
        if (view == null) {
            return;
        }
        try {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + offset,
                    view.getPaddingRight(), view.getPaddingBottom());
        } catch (Exception e) {
        }
    }

    public static int formatTimeToMonth(long time) {
        if (time <= 0) {
            return 0;
        }
        // Divides seconds by a 30-day month of 2,592,000 s and truncates: 5,184,000 s gives 2 and
        // 2,000,000 s gives 0; zero or negative input gives 0.
        return (int)(time / (30 * 24 * 60 * 60));
    }

    public static List<GoodsModel> buildPreSaleGoods(Context context, List<GoodsModel> data, boolean isSubPage){
        int id = -1;
        if (data != null) {
            int size = data.size();
            if (isSubPage) {
                // Sub pages end at 20 items: with more than 16 incoming, only the first 16 are
                // kept, so the four additions make 20. Example: 18 items give newSize -2 and are
                // cut to 16.
                int newSize = 20 - size - 4;
                if (newSize < 0){
                    data = data.subList(0, 16);
                }
            } else {
                if (size > 0) {
                    // On the main page all four added entries carry the goodsId of the last item,
                    // or -1 for an empty list; on sub pages id stays -1.
                    id = data.get(size - 1).goodsId;
                }
            }
            GoodsModel preSale0 = new GoodsModel();
            preSale0.id = id;
            preSale0.credit = 55000;
            preSale0.img = "http://static.credit.example/credit/amazon_10.jpg";
            preSale0.isPreSale = true;
            preSale0.name = context.getResources().getString(R.string.amazon_gift_card) + " $10";
            // Appends to the caller's list in place, or, after trimming, to the subList view,
            // which writes through to the list it came from; null data skips all of this and
            // returns null.
            data.add(preSale0);

            GoodsModel preSale1 = new GoodsModel();
            preSale1.id = id;
            preSale1.credit = 95500;
            preSale1.img = "http://static.credit.example/credit/amazon_20.jpg";
            preSale1.isPreSale = true;
            preSale1.name = context.getResources().getString(R.string.amazon_gift_card) + " $20";
            data.add(preSale1);


            GoodsModel preSale2 = new GoodsModel();
            preSale2.id = id;
            preSale2.credit = 53000;
            preSale2.img = "http://static.credit.example/credit/google_play_10.jpg";
            preSale2.isPreSale = true;
            preSale2.name = context.getResources().getString(R.string.google_play_card) + " $10";
            data.add(preSale2);


            GoodsModel preSale3 = new GoodsModel();
            preSale3.id = id;
            preSale3.credit = 96000;
            preSale3.img = "http://static.credit.example/credit/google_play_20.jpg";
            preSale3.isPreSale = true;
            preSale3.name = context.getResources().getString(R.string.google_play_card) + " $20";
            data.add(preSale3);

        }
        return data;
    }

    /**
     * Changes and returns the list passed in, creating a new one only for null. The slot entry (id
     * 0) is inserted at the front and the WDYS entry (id 1) appended at the end, each only when
     * its CreditSdkProp flag is "1".
     */
    public static List<CreditActive> buildExtraActive(Context context, List<CreditActive> activities){
        List<CreditActive> extraActive = activities;
        if (extraActive == null){
            extraActive = new ArrayList<>();
        }
        if (CreditSdkProp.getInstance(context).isSlotEnable()){
            CreditActive active = new CreditActive();
            active.nameResId = R.string.credit_slot;
            active.iconResId = R.drawable.slot_launch_icon;
            active.id = 0;
            extraActive.add(0, active);
        }
        if (CreditSdkProp.getInstance(context).isWDYSGameEnable()){
            CreditActive active = new CreditActive();
            active.nameResId = R.string.game_fcys;
            active.url = "http://activity.credit.example/yswd-jf";
            active.iconResId = R.drawable.game_h5_hero;
            active.id = 1;
            extraActive.add(active);
        }
        return extraActive;
    }

    public static boolean isRTL(){
        // 1 is the right-to-left value returned for the default locale.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            return true;
        }
        return false;
    }
}
