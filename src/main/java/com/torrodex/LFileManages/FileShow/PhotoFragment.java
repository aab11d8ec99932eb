/*
 * Displays one image file inside a fragment. newInstance stores the path in the arguments,
 * onCreate reads it back, and onCreateView picks a viewer from the file's MIME type. A path whose
 * type comes back as "gif" is drawn by Glide into a plain ImageView, and the LargeImageView is
 * removed from the layout. Any other path is decoded by the LargeImageView straight from the file.
 * Tapping either viewer toggles the index bar and texts held as static views on PhotoActivity,
 * using a bar alpha of 0.3 as the marker that the bar is shown.
 */
package com.torrodex.LFileManages.FileShow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrodex.LFileManages.Activity.PhotoActivity;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.FormatUtils;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

public class PhotoFragment extends Fragment {

    /**
     * Path of the image to show. It is set in onCreate from the arguments and read by
     * onCreateView, which the fragment lifecycle calls afterwards.
     */
    private String photopath;

    private RelativeLayout photoLayout;

    private LargeImageView imageView;

    /**
     * Puts the path in the argument Bundle, which the framework keeps when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static PhotoFragment newInstance(String photopath) {
        PhotoFragment f = new PhotoFragment();
        // Supply photopath input as an argument.
        Bundle args = new Bundle();
        args.putString("photopath", photopath);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments written by newInstance; a fragment created another way has no
        // arguments Bundle here.
        photopath = getArguments().getString("photopath");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);

        photoLayout = (RelativeLayout) v.findViewById(R.id.photolayout);

        imageView = (LargeImageView) v.findViewById(R.id.imageView);
        // Only an exact "gif" result takes this branch; every other value, including other image
        // types, goes to the LargeImageView branch.
        if(FormatUtils.getMIMEType(new File(photopath)).equals("gif")){
            // Dropping the unused LargeImageView leaves only the gif view visible in the layout.
            photoLayout.removeView(imageView);
            ImageView gifphoto = (ImageView) v.findViewById(R.id.gifView);
            // Glide's SOURCE strategy caches the unmodified source data on disk rather than
            // resized results.
            Glide.with(this).load(photopath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifphoto);
            gifphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An alpha of exactly 0.3 means the bar is showing; the comparison matches
                    // because the same float literal is used when setting it. Any other value,
                    // such as 0 after a hide, shows the bar: it is set to 0.3 and animated in, and
                    // both texts become opaque. When the alpha is 0.3, the hide animation runs
                    // instead.
                    if(PhotoActivity.indexlayout.getAlpha()!=(float) 0.3) {
                        PhotoActivity.indexlayout.setAlpha((float) 0.3);
                        PhotoActivity.indexlayout.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.photobar_show_animation));
                        PhotoActivity.nametext.setAlpha(1f);
                        PhotoActivity.indexText.setAlpha(1f);
                    }else{
                        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.photobar_hide_animation);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Alphas are cleared only when the hide animation ends, so the bar
                                // stays visible while it plays. The next tap then sees 0 and shows
                                // the bar again.
                                PhotoActivity.indexlayout.setAlpha(0f);
                                PhotoActivity.nametext.setAlpha(0f);
                                PhotoActivity.indexText.setAlpha(0f);
                            }
                        });
                        PhotoActivity.indexlayout.startAnimation(anim);
                    }
                }
            });
        }else{
            // The view reads the file through its decoder factory, so no bitmap is loaded here.
            imageView.setImage(new FileBitmapDecoderFactory(new File(photopath)));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same show/hide toggle as the gif branch, keyed on the index bar's 0.3 alpha.
                    if(PhotoActivity.indexlayout.getAlpha()!=(float) 0.3) {
                        PhotoActivity.indexlayout.setAlpha((float) 0.3);
                        PhotoActivity.indexlayout.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.photobar_show_animation));
                        PhotoActivity.nametext.setAlpha(1f);
                        PhotoActivity.indexText.setAlpha(1f);
                    }else{
                        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.photobar_hide_animation);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                PhotoActivity.indexlayout.setAlpha(0f);
                                PhotoActivity.nametext.setAlpha(0f);
                                PhotoActivity.indexText.setAlpha(0f);
                            }
                        });
                        PhotoActivity.indexlayout.startAnimation(anim);
                    }
                }
            });
        }
        return v;
    }
}
