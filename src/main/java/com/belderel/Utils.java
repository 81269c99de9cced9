/*
 * Collects shared static helpers: view margins, pixel and dp conversion, the app-wide language
 * code with class and origin names in three languages, a grayed-out image style, saving a bitmap
 * for sharing, and looking up drawables by name.
 */
package com.belderel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Utils {

    /**
     * Set margin using pixels
     *
     * @param v      the view
     * @param Left   left margin pixels
     * @param Top    Top margin pixels
     * @param Right  Right margin pixels
     * @param Bottom Bottom margin pixels
     */
    public static void setMargins(View v, int Left, int Top, int Right, int Bottom) {
        // The cast needs the view's layout params to be LinearLayout params. Otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
        p.setMargins(Left, Top, Right, Bottom);
        v.setLayoutParams(p);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the density scale. At 480 dpi the scale is 3, so 90 px becomes 30 dp.
        return px / (metrics.densityDpi / 160f);
    }

    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension multiplies by the display density and the cast truncates the result. At
        // density 3, 10 dp becomes 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Read by the controllers to choose a Firebase path and description text. setLanguage must run
     * first, or English is used.
     */
    public static int language = 3;//1-br - 2 - es - 3 - us
    /**
     * The three arrays line up by index, 24 names each. The English name at an index is translated
     * by the Portuguese and Spanish names at the same index.
     */
    public static String[] english = { "protector","infiltrator","blademaster","sniper","starship",//5
            "sorcerer","demolitionist","mystic","vanguard","mercenary", //5
            "blaster","brawler","manareaver","rebel","starguardian", //5
            "spacepirate","mechpilot","cybernetic","darkstar","celestial", //5
            "chrono","astro","battlecast","paragon" };
    public static String[] portuguese = { "Protetor","Infiltrado","Mestre das Lâminas","Atirador de Elite","Nave Espacial",
            "Feiticeiro","Demolidor","Místico","Vanguarda","Mercenário",
            "Detonador","Lutador","Manamante","Rebelde","Guardiã Estelar",
            "Pirata Espacial","Piloto Mech","Cibernético","Estrela Negra","Celestial",
            "Temporal","Astronauta","Máquina de Combate","Redentora" };
    public static String[] espanhol = { "Protector","Infiltrado","Espadachín","Tirador", "Nave Estelar",
            "Hechiceros","Pirotécnico","Místico","Vanguardia", "Mercenario",
            "Blaster","Luchador","Segador de maná","Rebelde", "Guardiana de las Estrellas",
            "Pirata Espacial","Mechapiloto","Cibernético","Estrella Oscura","Celestial",
            "Crono","Astro","Blindaje Bélico","Radiante" };

    public static void setLanguage(){
        // getDisplayLanguage names the language in the default locale's own language, so a
        // Portuguese or Spanish device yields "português" or "español".
        if (Locale.getDefault().getDisplayLanguage().equals("português")){
            language = 1;
        }else if (Locale.getDefault().getDisplayLanguage().equals("español")){
            language = 2;
        }else{
            language = 3;
        }
    }

    public static void setGray(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns the image grayscale, and alpha 128 makes it about half
        // transparent.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        imageView.setImageAlpha(128);
    }

    public static Uri saveImageExternal(Bitmap bitmap, Context context){
        Uri uri = null;
        try {
            // Uses the app's external pictures folder with a fixed file name, so each call
            // overwrites the previous image.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-share.png");
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            // Returns a file URI, or null if writing failed.
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("tag", "cannot save the image to share", e);
        }
        return uri;
    }

    public static Drawable getDrawable(String name, Context context){
        Log.d("tag", String.valueOf(name));
        // getIdentifier returns 0 when no drawable has this name, and ResourcesCompat.getDrawable
        // then throws Resources.NotFoundException.
        final int resourceId = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());

        return ResourcesCompat.getDrawable(context.getResources(),resourceId,null);
    }

}
