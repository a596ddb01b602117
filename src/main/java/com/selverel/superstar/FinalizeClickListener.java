/*
 * Builds the final picture. It captures the GL image into renderBitmap, draws the painting layout
 * on top, keeps a copy as finalBitmap, and shows that copy on the finalize screen before sharing
 * starts.
 */
package com.selverel.superstar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selverel.appsupport.InterstitialAds;
import com.selverel.appsupport.MessageUtils;
import com.selverel.superstar.sharing.ShareHelper;

class FinalizeClickListener implements View.OnClickListener {
    final MainActivity activity;
    FinalizeClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Try twice; after an OutOfMemoryError the bitmaps are freed and the capture is retried
        int retry = 1;
        int attempt = 0;
        // Ends after the first success because retry becomes 0. After two OutOfMemoryErrors it
        // gives up without a picture.
        while ((attempt < 2) && (retry != 0)) {
            try {
                // Sized to the model's width and height at four bytes per pixel, matching the
                // image the GL view draws.
                this.activity.renderBitmap = Bitmap.createBitmap(this.activity.model.getWidth(), activity.model.getHeight(), Bitmap.Config.ARGB_8888);
                this.activity.glView.getOpenGLDisplayedImage(this.activity.renderBitmap);
                Canvas canvas = new Canvas(this.activity.renderBitmap);
                this.activity.paintingLayout.drawTo(canvas);
                // renderBitmap keeps the unfiltered composite, which FilterClickListener reads as
                // its source while writing into finalBitmap.
                this.activity.finalBitmap = this.activity.renderBitmap.copy(Bitmap.Config.ARGB_8888, false);
                this.activity.finalBitmapView.setBitmap(this.activity.finalBitmap);
                this.activity.finalBitmapView.display();
                this.activity.closeAllPanels();
                this.activity.setScreen(UiStage.FINALIZE);
                if (this.activity.autoRestartPending) {
                    InterstitialAds.showAdAt(this.activity.finalizeEventKey);
                }

                // Flips on each success, so the interstitial shows on every other finalize. If the
                // flag is false, no ad is shown and it becomes true; the next time the ad shows
                // and the flag returns to false.
                this.activity.autoRestartPending = !this.activity.autoRestartPending;
                retry = 0;
                ShareHelper.share(view.getContext());
            } catch (OutOfMemoryError e) {
                // The message appears only when the second attempt fails; the first failure
                // retries without telling the user.
                if (attempt == 1) {
                    MessageUtils.showMessageDialog(this.activity, "Sorry! Not enough memory to use this feature. Hint: try closing other apps or remove some accessories.");
                }

                // Freeing both bitmaps and requesting collection gives the retry room and leaves
                // no partly built bitmap behind.
                if (this.activity.renderBitmap != null) {
                    this.activity.renderBitmap.recycle();
                    this.activity.renderBitmap = null;
                }

                if (this.activity.finalBitmap != null) {
                    this.activity.finalBitmap.recycle();
                    this.activity.finalBitmap = null;
                }

                System.gc();
            }

            ++attempt;
        }

    }
}
