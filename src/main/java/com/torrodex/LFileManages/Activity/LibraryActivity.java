/*
 * Shows the license screen with the same themed toolbar and window bars as DeveloperActivity. Its
 * toolbar arrow and the back key both start a new DeveloperActivity and finish this one. This
 * reverses DeveloperActivity.libraryClick, so the two screens swap places instead of stacking.
 */
package com.torrodex.LFileManages.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;

public class LibraryActivity extends AppCompatActivity{

    private LApplication application;
    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library);

        application=(LApplication)getApplication();
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        materialMenu=new MaterialMenuDrawable(
                this,application.getThemeColor4(),
                MaterialMenuDrawable.Stroke.THIN,
                1f);
        // Runs before the API 21 block below, which then sets the window bar colors directly on
        // newer devices.
        application.setStatusBarColor(this);

        toolbar.setTitle("许可证");
        toolbar.setTitleTextColor(application.getThemeColor4());
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LibraryActivity.this,DeveloperActivity.class));
                finish();
            }
        });

        // Bar colors apply only on API 21 and up; the toolbar background below is set on every
        // version.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(application.getThemeColor1());
            getWindow().setNavigationBarColor(application.getThemeColor2());
        }

        toolbar.setBackgroundColor(application.getThemeColor2());
    }

    /**
     * Returns false for every key; only the back key triggers the switch to DeveloperActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            Intent i=new Intent(this,DeveloperActivity.class);
            startActivity(i);
            finish();
        }
        return false;
    }
}
