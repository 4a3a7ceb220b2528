/*
 * Supplies Html.fromHtml with one placeholder drawable per image source and has Picasso fill it.
 * The drawable draws nothing and has empty bounds until its bitmap arrives. It then takes the
 * bitmap's pixel size and makes the TextView lay out its text again. A failed load leaves the
 * placeholder empty, so the text keeps its layout.
 */
package com.soltevio.hackadayreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Gives Html.fromHtml a drawable for each img of a post: empty until Picasso has fetched the
 * picture, then drawn at the picture's size.
 */
public class URLImageParser implements Html.ImageGetter {
    private final TextView container;
    private final Context context;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A new drawable is made for each call, so each img span loads and sizes on its own.
        URLDrawable drawable = new URLDrawable();
        // Picasso holds its targets weakly; the image span in the text holds this drawable.
        Picasso.with(context).load(source).into(drawable);
        return drawable;
    }

    /** Stands in the text for one picture; empty until the picture has loaded. */
    class URLDrawable extends BitmapDrawable implements Target {
        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            picture = new BitmapDrawable(context.getResources(), bitmap);
            // The bounds are the bitmap's own pixel size, unscaled: a 64x48 bitmap gives (0, 0,
            // 64, 48).
            picture.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            setBounds(picture.getBounds());
            // The text's layout took the old size: setting the text again lays it out anew.
            container.setText(container.getText());
        }

        /**
         * Nothing happens on failure: the bounds stay empty and draw keeps drawing nothing.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
