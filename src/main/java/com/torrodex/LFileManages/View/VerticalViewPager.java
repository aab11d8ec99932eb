package com.torrodex.LFileManages.View;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager that pages up and down: touch x and y are swapped before ViewPager sees them, and
 * the page transformer moves each page vertically instead of horizontally.
 */
public class VerticalViewPager extends ViewPager{

    public VerticalViewPager(Context context){
        super(context);
        setPageTransformer(true,new PageTransformer(){
            @Override
            public void transformPage(View page,float position){
                if(position<-1||position>1){
                    page.setAlpha(0);
                }else{
                    page.setAlpha(1);
                    // Undo the horizontal slide and slide by the page height instead.
                    page.setTranslationX(page.getWidth()*-position);
                    page.setTranslationY(position*page.getHeight());
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev){
        float width=getWidth();
        float height=getHeight();
        ev.setLocation(ev.getY()/height*width,ev.getX()/width*height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        boolean intercepted=super.onInterceptTouchEvent(swapXY(ev));
        // Children get the event with its own axes back.
        swapXY(ev);
        return intercepted;
    }

    @Override
    protected boolean canScroll(View v,boolean checkV,int dx,int x,int y){
        // dx is the vertical movement here: only what scrolls up and down keeps the swipe from the pager.
        return checkV&&v.canScrollVertically(-dx)||super.canScroll(v,false,dx,x,y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        return super.onTouchEvent(swapXY(ev));
    }

    public static class VerticalPagerAdapter extends PagerAdapter{

        private List<View> viewList;

        public VerticalPagerAdapter(List<View> viewList){
            this.viewList=viewList;
        }

        @Override
        public int getCount(){
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view,Object object){
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position){
            View view=viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container,int position,Object object){
            container.removeView((View)object);
        }
    }
}
