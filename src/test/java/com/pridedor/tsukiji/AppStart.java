/*
 * Launches MainActivity through TestApp.start and lets TestApp.settle finish pending work before
 * anything is read. It then prints the toolbar title with any subtitle, each drawer entry with any
 * badge, and every item of the kanji list adapter in order.
 */
package com.pridedor.tsukiji;

import android.support.v7.widget.Toolbar;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.pridedor.tsukiji.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the app under Robolectric, its host, and prints the main screen. Not a test: run it with
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = TestApp.start();
        TestApp.settle();
        Toolbar toolbar = main.getToolbar();
        System.out.println("Toolbar: " + toolbar.getTitle() + (toolbar.getSubtitle() == null ? "" : " - " + toolbar.getSubtitle()));

        // The drawer field is private, so it is read by reflection; renaming it in MainActivity
        // fails only at run time, with NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        List<IDrawerItem> items = ((com.mikepenz.materialdrawer.Drawer) field.get(main)).getDrawerItems();
        for (IDrawerItem item : items) {
            // Every drawer item is expected to be a PrimaryDrawerItem; any other kind throws
            // ClassCastException.
            PrimaryDrawerItem primary = (PrimaryDrawerItem) item;
            System.out.println("Drawer: " + primary.getName().getText(main)
                    + (primary.getBadge() == null ? "" : " [" + primary.getBadge().getText() + "]"));
        }

        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.list_kanji);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        StringBuilder shown = new StringBuilder("First list:");
        // Items are appended by their toString, one space apart, so items A and B print as "First
        // list: A B".
        for (int i = 0; i < adapter.getCount(); i++) shown.append(' ').append(adapter.getItem(i));
        System.out.println(shown);
    }
}
