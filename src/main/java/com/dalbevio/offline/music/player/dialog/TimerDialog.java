/*
 * Sleep-timer dialog: it shows the stored choice among off, 10, 20, 30 and 60 minutes, plus an
 * extra-action toggle. On confirm it saves the chosen tag and starts SleepTimer with the duration
 * in milliseconds. selectedTag and selectedMinutes hold the pending choice, and updateSelection
 * keeps the tick icons and selectedMinutes in step with a tag. A text watcher on the minutes field
 * can also overwrite selectedMinutes with a typed value. The extra-action toggle is saved as soon
 * as it is tapped, whereas the duration choice is saved only by the positive button.
 */
package com.dalbevio.offline.music.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.utils.ScreenUtils;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.tool.Preferences;
import com.dalbevio.offline.music.player.tool.timer.SleepTimer;

public class TimerDialog extends Dialog {
    private ImageView tagNotOpen, tagMinutes10, tagMinutes20, tagMinutes30, tagMinutes60;
    private EditText minutesInput;
    private ImageView extraActionTag;
    private TextView timeOffLabel, time10Label, time20Label, time30Label, time60Label;
    /**
     * Minutes that the positive button converts to milliseconds; they come from updateSelection or
     * from the typed input, whichever ran last.
     */
    private int selectedMinutes = 0;
    private boolean extraAction = false;
    /**
     * Tag written to preferences on confirm; loadSettings sets it to the stored tag, and it changes
     * when one of the duration rows is tapped.
     */
    private String selectedTag = "0";
    public TimerDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.layout_timer_dialog);
    }
    public void setContentView(@LayoutRes int resId) {
        // requestWindowFeature must come before super.setContentView, because the platform rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(resId);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int)(ScreenUtils.getScreenWidth(getContext())*0.9f);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2a2d33")));

        tagNotOpen = (ImageView)findViewById(R.id.tagNotOpen);
        tagMinutes10 = (ImageView)findViewById(R.id.tagMinutes_10);
        tagMinutes20 = (ImageView)findViewById(R.id.tagMinutes_20);
        tagMinutes30 = (ImageView)findViewById(R.id.tagMinutes_30);
        tagMinutes60 = (ImageView)findViewById(R.id.tagMinutes_60);
        minutesInput = (EditText)findViewById(R.id.editText);
        extraActionTag = (ImageView)findViewById(R.id.tagExtraAction);
        timeOffLabel = (TextView)findViewById(R.id.time_off);
        time10Label = (TextView)findViewById(R.id.time_10);
        time20Label = (TextView)findViewById(R.id.time_20);
        time30Label = (TextView)findViewById(R.id.time_30);
        time60Label = (TextView)findViewById(R.id.time_60);
        // Both calls depend on the views looked up above, so they must stay after the findViewById
        // block.
        loadSettings();
        bindListeners();
    }
    private void loadSettings() {
        // The stored tag defaults to "0" (off), and the extra action defaults to on when it was
        // never saved.
        String currentTag = Preferences.getInstance().getString(getContext().getApplicationContext(), "_tag_timer_", "0");
        selectedTag = currentTag;
        updateSelection(currentTag);
        extraAction = Preferences.getInstance().getBoolean(getContext().getApplicationContext(), "_tag_timer_extra_action_", true);
        updateExtraActionTag();
    }
    /**
     * Hides all five ticks, then shows the one matching the tag and sets selectedMinutes to match.
     * Any unrecognised tag falls back to off with 0 minutes, so a bad stored value is shown as
     * off.
     */
    private void updateSelection(String tag) {
        tagNotOpen.setVisibility(View.GONE);
        tagMinutes10.setVisibility(View.GONE);
        tagMinutes20.setVisibility(View.GONE);
        tagMinutes30.setVisibility(View.GONE);
        tagMinutes60.setVisibility(View.GONE);
        if(tag.equals("0")) {
            selectedMinutes = 0;
            tagNotOpen.setVisibility(View.VISIBLE);
        } else if(tag.equals("10")) {
            selectedMinutes = 10;
            tagMinutes10.setVisibility(View.VISIBLE);
        } else if(tag.equals("20")) {
            selectedMinutes = 20;
            tagMinutes20.setVisibility(View.VISIBLE);
        } else if(tag.equals("30")) {
            selectedMinutes = 30;
            tagMinutes30.setVisibility(View.VISIBLE);
        } else if(tag.equals("60")) {
            selectedMinutes = 60;
            tagMinutes60.setVisibility(View.VISIBLE);
        } else {
            selectedMinutes = 0;
            tagNotOpen.setVisibility(View.VISIBLE);
        }
    }
    private void updateExtraActionTag() {
        extraActionTag.setSelected(extraAction);
    }
    private void bindListeners() {
        extraActionTag.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // The toggle is persisted immediately, so it sticks even if the dialog is then
                // cancelled with the negative button.
                extraAction = !extraAction;
                updateExtraActionTag();
                Preferences.getInstance().put(getContext().getApplicationContext(), "_tag_timer_extra_action_", extraAction);
            }
        });
        findViewById(R.id.layoutNotOpen).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                selectedTag = "0";
                updateSelection(selectedTag);
            }
        });
        findViewById(R.id.layoutMinutes_10).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                selectedTag = "10";
                updateSelection(selectedTag);
            }
        });
        findViewById(R.id.layoutMinutes_20).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                selectedTag = "20";
                updateSelection(selectedTag);
            }
        });
        findViewById(R.id.layoutMinutes_30).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                selectedTag = "30";
                updateSelection(selectedTag);
            }
        });
        findViewById(R.id.layoutMinutes_60).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                selectedTag = "60";
                updateSelection(selectedTag);
            }
        });
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Preferences.getInstance().put(getContext().getApplicationContext(), "_tag_timer_", selectedTag);
                // Minutes become milliseconds, e.g. 30 gives 30*60*1000 = 1,800,000; the off
                // choice passes 0 unless a typed value replaced it.
                SleepTimer.getInstance().setDuration(selectedMinutes*60*1000);
                SleepTimer.getInstance().start();
                dismiss();
            }
        });
        // This watcher is removed again in dismiss().
        minutesInput.addTextChangedListener(inputWatcher);
    }
    // Clamps the typed minutes to 0..720
    private TextWatcher inputWatcher = new TextWatcher(){
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
        // Parses the field as an int and clamps it: "-5" becomes 0 and "900" becomes 720, and in
        // both cases the field is rewritten. That setText re-enters this method with an in-range
        // value, which ends the recursion. Text that is not a number, such as "-" or
        // "99999999999", throws NumberFormatException, which is swallowed, so selectedMinutes
        // keeps its last value.
        public void afterTextChanged(Editable str) {
            if(str == null)
                return;
            try{
                if(str.equals(""))
                    return;
                int minutes = Integer.valueOf(str.toString());
                if(minutes < 0){
                    minutes = 0;
                    minutesInput.setText(0+"");
                } else if(minutes > 60*12) {
                    minutesInput.setText(720+"");
                    minutes = 720;
                }
                selectedMinutes = minutes;
            } catch (NumberFormatException ex){
            }
        }
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {}
    };
    /**
     * Detaches the watcher from the minutes field before the dialog goes away; the null checks
     * cover a dismiss before the views were bound.
     */
    public void dismiss() {
        if(minutesInput != null && inputWatcher != null)
            minutesInput.removeTextChangedListener(inputWatcher);
        super.dismiss();
    }
}
