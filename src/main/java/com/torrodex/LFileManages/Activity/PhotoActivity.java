/*
 * Full-screen image viewer that pages through a list of image paths with a ViewPager, one
 * PhotoFragment per path. The list comes from the launching intent in one of two modes. Mode "0"
 * scans the folder in photopath, keeps files that FormatUtils classes as photo or gif, and orders
 * them by the stored fileSortType. Mode "1" takes a ready-made path list from photolist. The start
 * page is then found by matching photoname, and the index and name labels follow scrolling.
 */
package com.torrodex.LFileManages.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.FileShow.PhotoFragment;
import com.torrodex.LFileManages.Manages.FileSortManages;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.FormatUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {

    /**
     * 图片滑动类
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public PictureSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoFragment.newInstance(fileList.get(position));
        }

        @Override
        public int getCount() {
            return fileList.size();
        }
    }

    /**
     * Paths shown by the pager, in page order; in mode "1" it is replaced outright by the intent's
     * list.
     */
    private ArrayList<String> fileList=new ArrayList<>();
    private List<File> photoList=new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Static, so the views can be reached without an instance; they point at the views of the most
     * recently created PhotoActivity.
     */
    public static LinearLayout indexlayout;
    public static TextView indexText,nametext;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo);
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // beyond the screen decorations.
        lp.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        indexlayout=(LinearLayout)findViewById(R.id.cover);
        indexText=(TextView)findViewById(R.id.indexttext);
        nametext=(TextView)findViewById(R.id.nametext);

        ParseData parse=new ParseData(ParseData.AppSetting);
        // Built over photoList while it is still empty; the filtering loop below fills that same
        // list before sort is called. The listener is empty, so sorting triggers no further action
        // here.
        FileSortManages sortManages=new FileSortManages(photoList,FileSortManages.SORT_NAME);
        sortManages.setOnSortEvent(new FileSortManages.onSortEvent() {
            @Override
            public void onSortEvent() {

            }
        });
        String sorttype=parse.ReadStructItem("file","fileSortType");

        if (getIntent().getStringExtra("openmode").equals("0"))
        {
            String photofile=getIntent().getStringExtra("photopath");
            File folder=new File(photofile);
            // listFiles returns null when the path is not a readable directory, and files.length
            // would then throw. Hidden files are excluded unless the file list shows them too.
            final boolean showHideFile=parse.ReadStructItem("file","showHideFile").equals("true");
            File[] files=folder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.isHidden() || showHideFile;
                }
            });

            for(int i=0;i<files.length;i++)
            {
                // getMIMEType is called once per comparison; a file is kept when the result is
                // "photo" or "gif".
                if(FormatUtils.getMIMEType(files[i]).equals("photo")
                        ||FormatUtils.getMIMEType(files[i]).equals("gif"))
                    photoList.add(files[i]);
            }

            // Any other stored value sorts by size.
            if(sorttype.equals("SORT_NAME"))
                photoList=sortManages.setSortType(FileSortManages.SORT_NAME).sort();
            else if(sorttype.equals("SORT_TIME"))
                photoList=sortManages.setSortType(FileSortManages.SORT_TIME).sort();
            else
                photoList=sortManages.setSortType(FileSortManages.SORT_SIZE).sort();

            // Each path comes from File.getPath: the folder path, a separator, then the name, with
            // any trailing separator of photopath dropped.
            for(File f:photoList)
            {
                fileList.add(f.getPath());
            }
        }
        else if(getIntent().getStringExtra("openmode").equals("1"))
        {
            fileList=getIntent().getStringArrayListExtra("photolist");
        }

        viewPager=(ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new PictureSlidePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                nametext.setText(new File(fileList.get(position)).getName());
                indexText.setText((position+1)+"/"+fileList.size());
            }
            @Override
            public void onPageSelected(int position) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The search loops have no break, so when several entries match the last one wins; with no
        // match the viewer opens at the first page.
        int photoindex=0;
        if(getIntent().getStringExtra("openmode").equals("0"))
        {
            for(int i=0;i<fileList.size();i++)
            {
                // Compares a full path against photopath+photoname as plain text, so photopath
                // needs a trailing separator. For example, photopath "/sdcard/DCIM/" with
                // photoname "a.jpg" matches the entry "/sdcard/DCIM/a.jpg", but "/sdcard/DCIM"
                // would not, and the index would stay 0.
                if(fileList.get(i).equals(getIntent().getStringExtra("photopath")+getIntent().getStringExtra("photoname")))
                    photoindex=i;
            }
        }
        else if(getIntent().getStringExtra("openmode").equals("1"))
        {
            for(int i=0;i<fileList.size();i++)
            {
                // In mode "1" only file names are compared, so two files with the same name in
                // different folders are not told apart.
                if(new File(fileList.get(i)).getName().equals(getIntent().getStringExtra("photoname")))
                    photoindex=i;
            }
        }
        viewPager.setCurrentItem(photoindex);
        // Sets the labels for the start page directly instead of waiting for a scroll; this reads
        // fileList at photoindex, so the list needs at least one entry.
        nametext.setText(new File(fileList.get(photoindex)).getName());
        indexText.setText((photoindex+1)+"/"+fileList.size());
    }
}
