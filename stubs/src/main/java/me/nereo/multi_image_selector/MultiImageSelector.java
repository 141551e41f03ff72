// Stand-in for multi-image-selector's MultiImageSelector (me.nereo.multi_image_selector), which no registry
// serves: the builder that opens MultiImageSelectorActivity; the chosen paths come back as "select_result".
// No camera tile here, and several pictures (up to count) can always be chosen.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    private int mCount = 9;
    private ArrayList<String> mOrigin;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public MultiImageSelector multi() {
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        mOrigin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mCount);
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mOrigin);
        activity.startActivityForResult(intent, requestCode);
    }
}
