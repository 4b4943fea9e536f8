/*
 * Shows help pages in a ViewPager, with previous, next and back buttons drawn over it. currentPage
 * mirrors the selected page. The page listener sets it and the buttons' visibility; the previous
 * and next buttons step it by one and move the pager, which fires the listener again. The adapter
 * is also handed both navigation buttons.
 */
package com.symeza.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.a.a.s;
import com.symeza.android.R;
import com.symeza.android.adapter.ImagePagerAdapter;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener{
    ViewPager viewPager;
    Button previousButton;
    Button nextButton;
    Button backButton;
    ImagePagerAdapter adapter;
    int currentPage=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        s.a("Staging");

        s.a(this, "YOUR_APP_ID");

        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
        setContentView(R.layout.activity_help);
        initViews();
    }
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        previousButton = (Button) findViewById(R.id.btnHelpPrevious);
        nextButton = (Button) findViewById(R.id.btnHelpNext);
        backButton = (Button) findViewById(R.id.btnHelpBack);
        // Raised above its siblings so the pager does not cover it; the navigation buttons get the
        // same treatment below.
        backButton.bringToFront();
        adapter = new ImagePagerAdapter(HelpActivity.this, previousButton, nextButton);
        // Page 0 is shown first, so previous starts hidden.
        previousButton.setVisibility(View.GONE);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps currentPage in step with swipes as well as button taps.
                            currentPage = position;
                            if (position == 0) {
                                previousButton.setVisibility(View.GONE);
                            } else {
                                previousButton.setVisibility(View.VISIBLE);
                            }
                            // Next is hidden only at page index 4; every other page shows it.
                            if (position==4){
                                nextButton.setVisibility(View.GONE);
                            }else {
                                nextButton.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }


                    });
        previousButton.bringToFront();

        previousButton.setOnClickListener(this);
        nextButton.bringToFront();

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
    }

    @Override
    public void onClick(View view) {
        // Steps currentPage by one, and setCurrentItem then fires onPageSelected, which updates
        // the buttons. Since the buttons are hidden at page 0 and page 4, taps cannot step past
        // either end.
        if (view==previousButton){
            currentPage-=1;
            viewPager.setCurrentItem(currentPage);
        }else if (view==nextButton){

            currentPage+=1;
            viewPager.setCurrentItem(currentPage);

        }else if (view==backButton){
            // Closes without the left-side exit animation that onBackPressed plays.
            finish();
        }
    }
}
