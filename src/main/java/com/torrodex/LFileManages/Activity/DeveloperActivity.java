/*
 * Shows the about screen. onCreate inflates the layout and colors the toolbar and window bars from
 * the theme values held by LApplication. When the stored developer/nightStyle setting is "true",
 * it also switches the page to a dark palette. Layout-bound click handlers open external apps
 * through custom-scheme URIs, move to LibraryActivity, or show a usage-agreement dialog. Leaving
 * by the toolbar arrow or the back key starts SettingActivity explicitly and finishes this
 * activity, so navigation runs by launching a new screen instead of popping the back stack.
 */
package com.torrodex.LFileManages.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;

public final class DeveloperActivity extends AppCompatActivity{

    private LApplication application;
    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;
    /**
     * Settings reader built once per activity over ParseData.AppSetting; only onCreate reads from
     * it.
     */
    private ParseData parse=new ParseData(ParseData.AppSetting);

    private LinearLayout layout;
    private TextView
            appName,appMessage,title,
            developer,money,money_,library,agreement,copyright;
    private ImageView
            line1,line2,line3,line4;

    /**
     * Set to true only when onCreate applies the night palette.
     */
    private boolean isNight=false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer);

        application=(LApplication)getApplication();
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Drawn in theme color 4, the same value later given to the toolbar title, so the icon and
        // the title share one color.
        materialMenu=new MaterialMenuDrawable(
                this,application.getThemeColor4(),
                MaterialMenuDrawable.Stroke.THIN,
                1f);

        layout=(LinearLayout)findViewById(R.id.layout);
        appName=(TextView)findViewById(R.id.appName);
        appMessage=(TextView)findViewById(R.id.appMessage);

        title=(TextView)findViewById(R.id.title);
        developer=(TextView)findViewById(R.id.developertext);
        money=(TextView)findViewById(R.id.moneytext);
        money_=(TextView)findViewById(R.id.moneytext_);
        library=(TextView)findViewById(R.id.librarytext);
        agreement=(TextView)findViewById(R.id.agreenmenttext);
        copyright=(TextView)findViewById(R.id.copyrighttext);

        line1=(ImageView)findViewById(R.id.line1);
        line2=(ImageView)findViewById(R.id.line2);
        line3=(ImageView)findViewById(R.id.line3);
        line4=(ImageView)findViewById(R.id.line4);

        application.setStatusBarColor(this);
        toolbar.setTitle("关于这个应用");
        toolbar.setTitleTextColor(application.getThemeColor4());
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialMenu);
        // The arrow does not pop the back stack: it opens SettingActivity and finishes, the same
        // route onKeyDown takes for the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(DeveloperActivity.this,SettingActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Window bar colors need API 21; on older devices only the toolbar below gets themed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(application.getThemeColor1());
            getWindow().setNavigationBarColor(application.getThemeColor2());
        }
        toolbar.setBackgroundColor(application.getThemeColor2());
        // The stored value is compared as text, so only the exact string "true" selects the dark
        // palette; any other value keeps the colors from the layout.
        if(parse.ReadStructItem("developer","nightStyle").equals("true"))
        {
            layout.setBackgroundColor(application.getThemeColor3());
            appName.setTextColor(Color.parseColor("#ffffff"));
            appMessage.setTextColor(Color.parseColor("#c6c6c6"));

            title.setTextColor(Color.parseColor("#ffa7ff"));
            developer.setTextColor(Color.parseColor("#ffffff"));
            money.setTextColor(Color.parseColor("#ffffff"));
            money_.setTextColor(Color.parseColor("#c6c6c6"));
            library.setTextColor(Color.parseColor("#ffffff"));
            agreement.setTextColor(Color.parseColor("#ffffff"));
            copyright.setTextColor(Color.parseColor("#c6c6c6"));

            // All four divider images get the same color so they match each other on the dark
            // background.
            line1.setBackgroundColor(Color.parseColor("#343434"));
            line2.setBackgroundColor(Color.parseColor("#343434"));
            line3.setBackgroundColor(Color.parseColor("#343434"));
            line4.setBackgroundColor(Color.parseColor("#343434"));
            isNight=true;
        }
    }

    /**
     * Public with a single View argument, the signature a layout android:onClick binding needs. It
     * opens a custom-scheme URI with ACTION_VIEW; when no installed app handles it, startActivity
     * throws and the catch shows a short toast instead of crashing.
     */
    public void developerClick(View view)
    {
        try
        {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
            Toast.makeText(this,"还没有安装QQ哦！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as developerClick with a different scheme URI: any failure to start a viewer
     * ends in a toast.
     */
    public void moneyClick(View view)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2FPLACEHOLDER_PAYMENT_CODE%3F_s%3Dweb-other"));
            startActivity(intent);
        }
        catch(Exception e)
        {
            Toast.makeText(this,"还没有安装支付宝哦！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes after starting LibraryActivity; LibraryActivity comes back by starting a fresh
     * DeveloperActivity, so the two replace each other instead of stacking.
     */
    public void libraryClick(View view)
    {
        startActivity(new Intent(this,LibraryActivity.class));
        finish();
    }

    /**
     * One-button dialog whose button only dismisses it; nothing is stored.
     */
    public void argeenmentClick(View view)
    {
        new AlertDialog.Builder(this)
                .setTitle("使用协议")
                .setMessage("本软件所有权归开发者所有\n未经开发者允许的情况下，任何形式的复制和使用均是违反法律的，开发者有权依法追究其法律责任")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void copyrightClick(View view)
    {

    }

    /**
     * Only the back key is acted on: it launches SettingActivity and finishes this activity. Every
     * key, back included, returns false, so the event is reported as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            Intent i=new Intent(this,SettingActivity.class);
            startActivity(i);
            finish();
        }
        return false;
    }
}
