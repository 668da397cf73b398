/*
 * Shows one expense image full-screen in a zoomable view. The image path comes from the "q16"
 * extra and is appended to the user's base URL. The view is created in code at the display's pixel
 * size, added to the frame layout, and filled by Picasso.
 */
package com.evlerix.manager.rsaze.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.ZoomableImageView;
import com.squareup.picasso.Picasso;

public class FullScreenImageActivity extends BaseActivity {

    String baseUrl;
    String imagePath;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_veiw);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            imagePath = b.getString("q16");
        }
        baseUrl = AppUtils.getUserBaseUrl(this);

        // Width and height come from the default display's metrics, so the zoomable view covers
        // the whole screen rather than wrapping the image.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        FrameLayout frameLayout = findViewById(R.id.frame_full_image_screen);
        ImageView imageView = new ZoomableImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        frameLayout.addView(imageView);
        String url = baseUrl + imagePath;
        Picasso picasso = Picasso.get();
        // fit() scales to the view size set above, and centerInside keeps the whole image visible;
        // the same drawable shows while loading and on error.
        picasso.load(url).placeholder(R.drawable.ic_not_load_image).error(R.drawable.ic_not_load_image).fit()
                .centerInside().into(imageView);
    }
}
