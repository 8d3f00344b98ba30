package com.ralrivia.ui.module.discover;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a tab of MainActivity as a user does, signs in as the login code does, and reads the texts
 * a screen shows, for the discover area's tests.
 */
public class MainTabs {

    /** Starts MainActivity past its first-run screen, moves to the tab and lets its lists load. */
    public static Fragment open(int tab) throws InterruptedException {
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        ServerRule.settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** The texts of the shown views with the id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
