/*
 * Feeds a view pager from two parallel lists that addFragment fills, so page i is the i-th
 * fragment added and carries the i-th title. The pager reads its count, pages and titles only from
 * these lists.
 */
package com.velrotia.magiccolorcallflash.AdapterFol;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the tabs screen, in the order they are added.
 */
public class COM_NITYASWARUP_ViewPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> alfragment = new ArrayList<>();
    ArrayList<String> altitle = new ArrayList<>();

    public COM_NITYASWARUP_ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Adds to both lists together, which keeps them the same length; getPageTitle relies on that
     * for every position below getCount.
     */
    public void addFragment(Fragment fragment, String title) {
        alfragment.add(fragment);
        altitle.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return alfragment.get(position);
    }

    @Override
    public int getCount() {
        return alfragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return altitle.get(position);
    }
}
