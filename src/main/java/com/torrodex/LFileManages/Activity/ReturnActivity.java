/*
 * Sets up the feedback screen's toolbar from the application's theme: colour 4 for the title and
 * the arrow icon, colour 2 for the toolbar and the navigation bar, and colour 1 for the status bar
 * through LApplication.
 */
package com.torrodex.LFileManages.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;

/**
 * Feedback screen, opened from SettingActivity. The arrow and the back key finish it, which
 * returns to the settings screen below it.
 */
public class ReturnActivity extends AppCompatActivity{

    private LApplication application;
    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        application=(LApplication)getApplication();
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Scale 1 keeps the icon at its 24 dp grid plus padding, and colour 4 matches the title
        // text set below.
        materialMenu=new MaterialMenuDrawable(
                this,application.getThemeColor4(),
                MaterialMenuDrawable.Stroke.THIN,
                1f);
        application.setStatusBarColor(this);

        toolbar.setTitle("反馈");
        toolbar.setTitleTextColor(application.getThemeColor4());
        // Set without animation, so the arrow shows at once instead of turning from the burger
        // shape the drawable starts in.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes; nothing is handed back to the screen below.
                finish();
            }
        });

        // The navigation bar colour needs API 21; setStatusBarColor above did the status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(application.getThemeColor2());

        toolbar.setBackgroundColor(application.getThemeColor2());
    }
}
