/*
 * Stand-in for the Blurry library with the API the app calls (the served 4.x has another): it
 * captures a view's picture, shrinks it by the sampling factor, box-blurs it with the radius,
 * tints it with the color, and gives the result to the target view and the listener; with a
 * listener the work runs off the main thread.
 */
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class Blurry {

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {
        private final Context context;
        private int radius = 25;
        private int sampling = 1;
        private int color;
        private ImageComposer.ImageComposerListener listener;

        Composer(Context context) {
            this.context = context;
        }

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            this.sampling = Math.max(1, sampling);
            return this;
        }

        public Composer color(int color) {
            this.color = color;
            return this;
        }

        public Composer async(ImageComposer.ImageComposerListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageComposer capture(View view) {
            return new ImageComposer(this, view);
        }
    }

    public static class ImageComposer {
        public interface ImageComposerListener {
            void onImageReady(BitmapDrawable drawable);
        }

        private final Composer composer;
        private final View captured;

        ImageComposer(Composer composer, View captured) {
            this.composer = composer;
            this.captured = captured;
        }

        public void into(final ImageView target) {
            final Bitmap picture = picture(captured);
            if (picture == null)
                return;
            if (composer.listener == null) {
                target.setImageDrawable(blur(picture));
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BitmapDrawable drawable = blur(picture);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageDrawable(drawable);
                            composer.listener.onImageReady(drawable);
                        }
                    });
                }
            }).start();
        }

        private static Bitmap picture(View view) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
                return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            if (view.getWidth() == 0 || view.getHeight() == 0)
                return null;
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }

        private BitmapDrawable blur(Bitmap source) {
            int w = Math.max(1, source.getWidth() / composer.sampling);
            int h = Math.max(1, source.getHeight() / composer.sampling);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            int r = Math.max(1, composer.radius / composer.sampling);
            // This is a two-pass box blur, rows then columns, whereas the Blurry library uses
            // RenderScript or a stack blur, so the same radius gives a different softness.
            pixels = boxBlur(boxBlur(pixels, w, h, r, 1, w), h, w, r, w, 1);
            int a = composer.color >>> 24;
            for (int i = 0; i < pixels.length; i++)
                pixels[i] = tint(pixels[i], composer.color, a);
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(pixels, 0, w, 0, 0, w, h);
            return new BitmapDrawable(composer.context.getResources(), out);
        }

        /** Averages each pixel with its neighbours within r along one direction. */
        private static int[] boxBlur(int[] in, int lines, int length, int r, int lineStep, int step) {
            int[] out = new int[in.length];
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
                    for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                        int p = in[line * lineStep + k * step];
                        sa += p >>> 24;
                        sr += (p >> 16) & 0xff;
                        sg += (p >> 8) & 0xff;
                        sb += p & 0xff;
                        n++;
                    }
                    out[line * lineStep + i * step] = (sa / n) << 24 | (sr / n) << 16 | (sg / n) << 8 | sb / n;
                }
            }
            return out;
        }

        private static int tint(int p, int color, int alpha) {
            int r = (((p >> 16) & 0xff) * (255 - alpha) + ((color >> 16) & 0xff) * alpha) / 255;
            int g = (((p >> 8) & 0xff) * (255 - alpha) + ((color >> 8) & 0xff) * alpha) / 255;
            int b = ((p & 0xff) * (255 - alpha) + (color & 0xff) * alpha) / 255;
            // Every output pixel is made opaque, so transparent parts of the picture come out
            // solid; the library's color filter keeps the source alpha.
            return 0xff000000 | r << 16 | g << 8 | b;
        }
    }
}
