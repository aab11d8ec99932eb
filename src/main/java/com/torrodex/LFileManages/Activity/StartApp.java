/*
 * Launch screen that secures storage write permission before any setup runs. On API 23 and up a
 * missing permission is requested, and the answer arrives in onRequestPermissionsResult. That
 * method either continues or shows a dialog offering to exit or to open the app's system settings
 * page; older versions continue at once. toMain prepares the LFileManages folder on external
 * storage, seeds the settings file with defaults or fills in missing keys, seeds the open-file
 * record, and hands over to FileActivity. toMain is reached only after the check passes, or on
 * versions that grant the permission at install time.
 */
package com.torrodex.LFileManages.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.FileUtils;

import java.io.File;
import java.io.IOException;

public class StartApp extends Activity{

    /**
     * Request code echoed back to onRequestPermissionsResult, where it tells this request apart
     * from any other.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the splash layout draw beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.startapp);

        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            // When the permission is already held, toMain runs straight away. Otherwise the system
            // prompt is shown and onCreate returns with this activity still on screen, waiting for
            // the result callback.
            if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                ActivityCompat.requestPermissions( this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE  },MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE );
            }
            else
            {
                toMain();
            }
        }
        else
        {
            toMain();
        }
    }

    /**
     * 权限申请结果处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        if(requestCode==MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before index 0 is read. Only one permission was asked for, so index 0 holds its
            // result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                toMain();
            }
            else{
                new AlertDialog.Builder(this)
                        .setTitle("报告！")
                        .setMessage("您没有给予相关的授权，应用的绝大部分功能可能无法正常使用，请去设置->应用->LFileManages->授权 给予授权")
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel ends the whole process with System.exit instead of just
                                // finishing the activity.
                                System.exit(0);
                            }
                        })
                        .setPositiveButton("给予权限",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes itself when this button is pressed. The
                                // settings page opens in a new task with this activity left
                                // behind, and nothing here rechecks the permission on return.
                                startActivity(getAppDetailSettingIntent());
                            }
                        })
                        .show();
            }
        }
        else
        {
            // Any other request code goes to the default handling.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Builds an intent for this app's system details page. API 9 and up use the
     * APPLICATION_DETAILS_SETTINGS action with a package URI; API 8 and below name the settings
     * InstalledAppDetails screen by class and pass the package as an extra. The two branches
     * together cover every API level.
     */
    private  Intent getAppDetailSettingIntent()
    {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }

    private void toMain()
    {
        try
        {
            File folder=new File(Environment.getExternalStorageDirectory()+"/LFileManages");
            // mkdirs also creates any missing parent folders.
            if(!folder.exists()||(folder.exists()&&!folder.isDirectory()))
                folder.mkdirs();

            File settingfile=new File(Environment.getExternalStorageDirectory()+"/LFileManages/setting.txt");
            File openfile=new File(ParseData.OpenFileSetting);
            // A fresh settings file gets one newline before a ParseData on AppSetting is built.
            // After that every struct is added before the items placed under it.
            if(!settingfile.exists())
            {
                settingfile.createNewFile();
                new FileUtils().write(settingfile,"\n");
                ParseData parse=new ParseData(ParseData.AppSetting);
                parse.addStruct("developer");
                parse.addStructItem("developer","colorType","blue");
                parse.addStructItem("developer","statusbarDeep","true");
                parse.addStructItem("developer","nightStyle","false");
                parse.addStruct("editor");
                parse.addStructItem("editor","showLine","true");
                parse.addStructItem("editor","showCover","true");
                parse.addStruct("file");
                parse.addStructItem("file","showHideFile","false");
                parse.addStructItem("file","showTowColumn","false");
                parse.addStructItem("file","fileSortType","SORT_NAME");
                parse.addStructItem("file","zoomIndex","1.00");
                parse.addStructItem("file","isZoomLayout","true");
                // The main path default is the external storage root at first run, turned into
                // text by string concatenation.
                parse.addStructItem("file","mainPath",""+Environment.getExternalStorageDirectory());
                parse.addStructItem("file","showThumbnail","true");
                parse.addStructItem("file","RegularSearchFile","false");
                parse.addStructItem("file","SdSearchFile","false");
            }
            else
            {
                // For an existing file each struct and item is added only when absent. Saved user
                // choices survive, and keys missing from older files get the same defaults a fresh
                // file would. Each struct check again comes before its items.
                ParseData parse=new ParseData(ParseData.AppSetting);
                if(!parse.ExistStruct("developer"))
                    parse.addStruct("developer");
                if(!parse.ExistStructItem("developer","colorType"))
                    parse.addStructItem("developer","colorType","blue");
                if(!parse.ExistStructItem("developer","statusbarDeep"))
                    parse.addStructItem("developer","statusbarDeep","true");
                if(!parse.ExistStructItem("developer","nightStyle"))
                    parse.addStructItem("developer","nightStyle","false");
                if(!parse.ExistStruct("editor"))
                    parse.addStruct("editor");
                if(!parse.ExistStructItem("editor","showLine"))
                    parse.addStructItem("editor","showLine","true");
                if(!parse.ExistStructItem("editor","showCover"))
                    parse.addStructItem("editor","showCover","true");
                if(!parse.ExistStruct("file"))
                    parse.addStruct("file");
                if(!parse.ExistStructItem("file","showHideFile"))
                    parse.addStructItem("file","showHideFile","false");
                if(!parse.ExistStructItem("file","showTowColumn"))
                    parse.addStructItem("file","showTowColumn","false");
                if(!parse.ExistStructItem("file","fileSortType"))
                    parse.addStructItem("file","fileSortType","SORT_NAME");
                if(!parse.ExistStructItem("file","zoomIndex"))
                    parse.addStructItem("file","zoomIndex","1.00");
                if(!parse.ExistStructItem("file","isZoomLayout"))
                    parse.addStructItem("file","isZoomLayout","true");
                if(!parse.ExistStructItem("file","mainPath"))
                    parse.addStructItem("file","mainPath",""+Environment.getExternalStorageDirectory());
                if(!parse.ExistStructItem("file","showThumbnail"))
                    parse.addStructItem("file","showThumbnail","true");
                if(!parse.ExistStructItem("file","RegularSearchFile"))
                    parse.addStructItem("file","RegularSearchFile","false");
                if(!parse.ExistStructItem("file","SdSearchFile"))
                    parse.addStructItem("file","SdSearchFile","false");
            }

            // The open-file record starts with the literal text "null" for both name and path, not
            // an empty value.
            if(!openfile.exists())
            {
                openfile.createNewFile();
                new FileUtils().write(openfile,"\n");
                ParseData parse=new ParseData(ParseData.OpenFileSetting);
                parse.addStruct("OpenFile");
                parse.addStructItem("OpenFile","FileName","null");
                parse.addStructItem("OpenFile","FilePath","null");
            }
        }
        catch (IOException e)
        {
        }

        // An IOException above is swallowed, which skips the rest of the setup in the try, but
        // FileActivity still starts.
        Intent i=new Intent(this,FileActivity.class);
        startActivity(i);
        // The fade is applied right after startActivity so it covers this switch. finish then
        // removes the splash, so pressing back in FileActivity does not return here.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        finish();
    }
}
