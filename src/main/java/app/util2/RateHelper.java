package app.util2;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import promotion.AppUtils;

/**
 * "Rate us": the store's in-app review, or the app's store page when the review can't start.
 */
public final class RateHelper {
    private RateHelper() {
    }

    public static void show(final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                manager.launchReviewFlow(activity, task.getResult());
            } else {
                AppUtils.openStore(activity, activity.getPackageName(), null);
            }
        });
    }
}
