/*
 * Shows the settings stored in CameraSettings and writes each change straight back. All five
 * checkboxes share one listener that picks the setting by view id. The countdown row is a button:
 * each tap stores CameraTopMenu.nextCountdown of the current value and redraws its label. There is
 * no save step, so back only closes the screen.
 */
package com.cydelor.selfiecam.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.preview.CameraSettings;
import com.cydelor.selfiecam.camera.view.CameraTopMenu;

/**
 * The camera's settings: auto-save, watermark, grid, touch capture, capture mode and countdown.
 * Each change is kept at once; the camera reads them when it comes back.
 */
public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CameraSettings settings;
    private CheckBox autoSave;
    private CheckBox watermark;
    private CheckBox grid;
    private CheckBox touchCapture;
    private CheckBox captureNormal;
    private TextView countdown;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Read once here; the boxes show these values and every change goes back through this same
        // object.
        settings = new CameraSettings(this);
        autoSave = findViewById(R.id.setting_auto_save);
        watermark = findViewById(R.id.setting_watermark);
        grid = findViewById(R.id.setting_grid);
        touchCapture = findViewById(R.id.setting_touch_capture);
        captureNormal = findViewById(R.id.setting_capture_normal);
        countdown = findViewById(R.id.setting_countdown);

        // The boxes are checked before the listeners are attached, so setting their first state
        // writes nothing back.
        autoSave.setChecked(settings.isAutoSave());
        watermark.setChecked(settings.isWatermarkEnabled());
        grid.setChecked(settings.isGridEnabled());
        touchCapture.setChecked(settings.isTouchCapture());
        captureNormal.setChecked(settings.isCaptureNormal());
        showCountdown();

        autoSave.setOnCheckedChangeListener(this);
        watermark.setOnCheckedChangeListener(this);
        grid.setOnCheckedChangeListener(this);
        touchCapture.setOnCheckedChangeListener(this);
        captureNormal.setOnCheckedChangeListener(this);
        countdown.setOnClickListener(this);
        findViewById(R.id.setting_back).setOnClickListener(this);
    }

    /**
     * The label reads "<title>: <timer>"; a value of 0 or less shows the off text, while e.g. 3
     * fills the timer string with 3.
     */
    private void showCountdown() {
        int seconds = settings.getCountdown();
        countdown.setText(getString(R.string.setting_countdown) + ": "
                + (seconds > 0 ? getString(R.string.camera_top_timer, seconds) : getString(R.string.camera_top_timer_off)));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // One handler serves every box; an id that matches none of them changes nothing.
        int id = button.getId();
        if (id == R.id.setting_auto_save) {
            settings.setAutoSave(checked);
        } else if (id == R.id.setting_watermark) {
            settings.setWatermarkEnabled(checked);
        } else if (id == R.id.setting_grid) {
            settings.setGridEnabled(checked);
        } else if (id == R.id.setting_touch_capture) {
            settings.setTouchCapture(checked);
        } else if (id == R.id.setting_capture_normal) {
            settings.setCaptureNormal(checked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            // Back only closes, because each setting was stored when it changed.
            finish();
        } else if (v.getId() == R.id.setting_countdown) {
            // The new value is stored before the label is redrawn, since showCountdown reads it
            // back from settings.
            settings.setCountdown(CameraTopMenu.nextCountdown(settings.getCountdown()));
            showCountdown();
        }
    }
}
