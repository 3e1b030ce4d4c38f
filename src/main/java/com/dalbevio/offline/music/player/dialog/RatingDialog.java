/*
 * Rating prompt shown at 90% of the screen width on a transparent window background. A full
 * five-star rating opens the app's store page, any lower rating gets a thank-you toast, and both
 * buttons dismiss the dialog.
 */
package com.dalbevio.offline.music.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.audio.player.utils.PlayerUtils;
import com.android.audio.player.utils.ScreenUtils;
import com.dalbevio.offline.music.player.R;

public class RatingDialog extends Dialog {
    public RatingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.layout_parse);
    }
    /**
     * Sizing and listeners are applied here, so any layout passed in must contain the negative,
     * positive and ratebar views that the listeners look up.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, a 1080 px wide screen gives a dialog 972 px wide.
        params.width = (int)(ScreenUtils.getScreenWidth(getContext())*0.9f);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // The rating is a float, so only a full five stars reaches the store link; 4.5
                // shows the toast.
                if(((RatingBar)findViewById(R.id.ratebar)).getRating() >= 5) {
                    PlayerUtils.openStoreLink(getContext(), "com.dalbevio.offline.music.player");
                } else {
                    Toast.makeText(getContext(), R.string.thankyou, Toast.LENGTH_LONG).show();
                }
                dismiss();
            }
        });
    }
}
