/*
 * Layout that shows a loading or empty state in place of another view, with a title, body text, up
 * to two buttons and either a Lottie animation or a static image. initViews must run after the
 * children are inflated and before any setter, because the setters use the fields it fills. The
 * caller registers the view to hide with setImi24OtherView and chooses a mode through
 * setImi24Image, setAnimImi24LottieAnimationView or setImi24ShowAnimOrImage. showContent then
 * hides that other view and shows this one.
 */
package com.evlerix.manager.rsaze.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.evlerix.manager.rsaze.R;

public class Imi24ProgressPullLoad extends LinearLayoutCompat {
    LottieAnimationView animationView;
    AppCompatImageView imageView;
    TextView titleView;
    TextView bodyTextView;
    TextView button;
    TextView button2;
    DisplayMode displayMode;

    View otherView;

    public Imi24ProgressPullLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        animationView = findViewById(R.id.lec_lav);
        // Loads a default animation asset set to play once; setAnimImi24LottieAnimationView can
        // replace it later.
        animationView.setAnimation("first_data/f1");
        animationView.setRepeatCount(0);
        imageView = findViewById(R.id.lec_ac_iv);
        titleView = findViewById(R.id.lec_tv_title);
        bodyTextView = findViewById(R.id.lec_tv_text);
        button = findViewById(R.id.lec_btn);
        button2 = findViewById(R.id.lec_btn2);
    }

    /**
     * Does nothing until setImi24OtherView has supplied a view. In animation mode the image is
     * hidden and the animation is left as it is. In any other mode, including no mode set, the
     * animation is cancelled and hidden and the image is shown.
     */
    public void showContent() {
        if (otherView != null) {
            otherView.setVisibility(GONE);
            setVisibility(View.VISIBLE);
            if (displayMode == DisplayMode.SHOW_ANIMATION) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                animationView.cancelAnimation();
                animationView.setVisibility(GONE);
            }
        }
    }

    public TextView getImi24Button() {
        return button;
    }

    public AppCompatImageView getImi24ImageView() {
        return imageView;
    }

    public LottieAnimationView getImi24LottieAnimationView() {
        return animationView;
    }

    public TextView getImi24TextTV() {
        return bodyTextView;
    }

    public TextView getImi24TitleTV() {
        return titleView;
    }

    public void setAnimImi24LottieAnimationView(String animation) {
        displayMode = DisplayMode.SHOW_ANIMATION;
        // Posted so the animation is set and started on the UI thread after pending layout;
        // displayMode changes at once, before the runnable runs.
        animationView.post(new Runnable() {
            @Override
            public void run() {
                animationView.setAnimation(animation);
                animationView.playAnimation();
                animationView.setVisibility(VISIBLE);
            }
        });
    }

    public void setButtonOnClick(OnClickListener onClickListener) {
        button.setVisibility(VISIBLE);
        button.setOnClickListener(onClickListener);
    }

    public void setButtonOnClick2(OnClickListener onClickListener) {
        button2.setVisibility(VISIBLE);
        button2.setOnClickListener(onClickListener);
    }

    public void setImi24Image(int id) {
        displayMode = DisplayMode.SHOW_IMAGE;
        imageView.setImageResource(id);
    }

    public void setImi24OtherView(View otherView) {
        this.otherView = otherView;
    }

    public void setImi24ShowAnimOrImage(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setImi24Text(String text) {
        bodyTextView.setText(text);
    }

    public void setImi24Title(String title) {
        titleView.setText(title);
    }

    enum DisplayMode {
        SHOW_ANIMATION,
        SHOW_IMAGE
    }
}
