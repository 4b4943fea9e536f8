package com.symeza.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.o;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends o {

    /**
     * Parallel lists: index i of fragments and of titles describe the same tab. Only addFragment
     * keeps them aligned.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabFragmentAdapter(l fm) {
        super(fm);
    }



    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }



    /**
     * The order of calls sets the tab order. Each call appends exactly one fragment and its title.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }



    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
