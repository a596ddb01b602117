/*
 * Adds a sticky note to the painting layout, using the tapped view's tag as the asset path, up to
 * a cap set by the device's memory class. Each image is decoded within half of
 * BitmapLoader.getPixelCount() pixels. Decoding, tag-type and memory failures become logs or
 * toasts, and no note is added.
 */
package com.selverel.superstar;

import android.graphics.Bitmap;
import android.view.View;

import com.selverel.appsupport.BitmapLoader;
import com.selverel.appsupport.DeviceInfo;
import com.selverel.appsupport.MessageUtils;

import java.io.IOException;

class StickyNoteClickListener implements View.OnClickListener {
    final MainActivity activity;

    StickyNoteClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int limit;
        int noteCount = activity.paintingLayout.getNumberOfStickynotes();
        // Allow more sticky notes on devices with a larger memory class
        int memClass = DeviceInfo.getMemoryClass();
        // Example: a memory class of 24 falls in the second band, giving a cap of 6; a class of 64
        // gives 15.
        if (memClass <= 16) {
            limit = 3;
        } else if (memClass <= 30) {
            limit = 6;
        } else if (memClass <= 50) {
            limit = 10;
        } else {
            limit = 15;
        }

        // At the cap, a toast names the limit and nothing is decoded.
        if (noteCount == limit) {
            MessageUtils.showToast("Sorry! Cannot add more than " + limit + " sticky notes.");
            System.gc();
        } else {
            try {
                String assetPath = (String) view.getTag();
                Bitmap image = BitmapLoader.decodeAssetBitmap(activity.getAssets(), assetPath, Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount() / 2);
                activity.paintingLayout.addStickyNote(image, assetPath, "<Insert Text>");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassCastException e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e3) {
                // With no notes yet, the failure is blamed on memory in general; otherwise on the
                // number of notes.
                if (noteCount < 1) {
                    MessageUtils.showToast("Sorry! Not enough memory to use this feature. Hint: try closing other apps.");
                } else {
                    MessageUtils.showToast("Sorry! Too many stickynotes.");
                }

                System.gc();
            }
        }
    }
}
