/*
 * Shows a three-page swipeable intro, and its last page's button records in shared preferences
 * that the guide was seen, then moves on to MainActivity. onCreate inflates the three page layouts
 * into mList, and the inner adapter serves pages from that list by position. The click listener is
 * attached only to the button inside the third page, so leaving the guide requires swiping to the
 * end.
 */
package com.prinotor.kuaidiyuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class Welcome_Guide extends Activity {

    private ViewPager mViewPager;
    private List<View> mList;
    private Button mButton;
    private LayoutInflater mInflater;
    private View Guide_one;
    private View Guide_two;
    private View Guide_three;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_guide);
        mViewPager = (ViewPager) findViewById(R.id.ViewPager_Welcome_Guide);
        mList = new ArrayList<>();
        mInflater =  getLayoutInflater();
        // Inflating with a null parent gives detached views, which the adapter later adds to the
        // pager itself.
        Guide_one = mInflater.inflate(R.layout.welcome_guide_1, null);
        Guide_two =  mInflater.inflate(R.layout.welcome_guide_2, null);
        Guide_three = mInflater.inflate(R.layout.welcome_guide_3, null);
        mList = new ArrayList<>();
        mList.add(Guide_one);
        mList.add(Guide_two);
        mList.add(Guide_three);
        // The adapter reads mList, so the list must be filled before this line.
        mViewPager.setAdapter(new Welcome_Guide.ViewPagerAdapter());
        // The button is looked up inside the third page's view, not the activity layout, since it
        // belongs to that page.
        mButton = (Button) Guide_three.findViewById(R.id.Guide_Btn);
        mButton.setOnClickListener(on);
    }

    class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so the key returned by instantiateItem is compared
            // by identity.
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is created once and reused; it must not already have a parent when
            // added here.
            container.addView(mList.get(position),0);
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for this position; the view stays in mList for reuse when
            // the pager needs that page again.
            container.removeView(mList.get(position));
        }
    }

    // Remembers that the guide has been shown, then opens the main screen
    View.OnClickListener on = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences sp = getSharedPreferences("One_Install",MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("one_install",true);
            // commit writes synchronously, so the flag is saved before the next screen starts.
            editor.commit();
            Intent i = new Intent(Welcome_Guide.this,MainActivity.class);
            startActivity(i);
            // Finishing removes the guide from the back stack, so Back from the main screen does
            // not return here.
            finish();
        }
    };
}
