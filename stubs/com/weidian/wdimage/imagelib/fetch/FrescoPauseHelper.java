package com.weidian.wdimage.imagelib.fetch;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Stand-in for the maker's image library scroll helper (not available here): pauses Fresco's image pipeline
 * while a list flings, and resumes it when the list is dragged or comes to rest.
 */
public class FrescoPauseHelper {

    /** Attaches itself to the RecyclerView given to the constructor. */
    public static class RecycleViewHelper extends RecyclerView.OnScrollListener {

        public RecycleViewHelper(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(this);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            ImagePipeline pipeline = Fresco.getImagePipeline();
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                pipeline.pause();
            } else if (pipeline.isPaused()) {
                pipeline.resume();
            }
        }
    }
}
