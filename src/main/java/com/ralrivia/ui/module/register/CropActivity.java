/*
 * Crops and shrinks the picture UCrop hands over, with no user interaction. onCreate reads the
 * input and output uris, the aspect ratio and the maximum size from the intent. decode reads a
 * bitmap reduced by a power of two, then a centre crop and a scale factor feed one createBitmap
 * call. The result is written as JPEG at quality 90, and the activity finishes with either the
 * output uri or the caught exception.
 */
package com.ralrivia.ui.module.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.kevin.crop.UCrop;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Target of UCrop: cuts the centre of the input image to the asked aspect ratio, scales it down to
 * the asked maximum size, writes it as JPEG to the output uri and returns that uri with RESULT_OK.
 * A failure returns UCrop.RESULT_ERROR with the cause.
 */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A ratio or size missing from the intent reads as 0, which turns off cropping or scaling
        // below.
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            Bitmap source = decode(input, maxX, maxY);
            int x = 0;
            int y = 0;
            int width = source.getWidth();
            int height = source.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                // Compares width/height with ratioX/ratioY by cross-multiplying. Example: a
                // 1000x750 bitmap at 1:1 gives 1000 > 750, so cropWidth is 750 and x is 125.
                if (width * ratioY > height * ratioX) {
                    int cropWidth = Math.round(height * ratioX / ratioY);
                    x = (width - cropWidth) / 2;
                    width = cropWidth;
                } else {
                    int cropHeight = Math.round(width * ratioY / ratioX);
                    y = (height - cropHeight) / 2;
                    height = cropHeight;
                }
            }
            float scale = 1f;
            // Only shrinks, never enlarges: continuing the example with a 512x512 maximum, scale
            // is min(1, 512/750, 512/750), about 0.683, giving 512x512.
            if (maxX > 0 && maxY > 0) {
                scale = Math.min(1f, Math.min((float) maxX / width, (float) maxY / height));
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap cropped = Bitmap.createBitmap(source, x, y, width, height, matrix, true);
            // The stream is closed in finally, so a failing compress does not leave it open.
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /**
     * Decodes the image, halving it on reading while both sides stay at least the maximum size.
     */
    private Bitmap decode(Uri uri, int maxX, int maxY) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        // Example: a 4000x3000 image with a 512x512 maximum doubles the sample size to 2
        // (2000x1500) and then 4 (1000x750); 8 would give 500 on one side, below 512, so it stops
        // at 4.
        while (maxX > 0 && maxY > 0 && options.outWidth / (options.inSampleSize * 2) >= maxX
                && options.outHeight / (options.inSampleSize * 2) >= maxY) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                // decodeStream returns null for data it cannot decode; this turns that into an
                // exception, which onCreate reports as RESULT_ERROR.
                throw new FileNotFoundException("not an image: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
