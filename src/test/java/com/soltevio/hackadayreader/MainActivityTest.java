/*
 * Robolectric tests of MainActivity against the site folder stubs/site. launch serves the folder,
 * opens the activity and waits until its loading threads end. Each test then checks the rows, the
 * row pictures, the tap intent, the reload menu item or the next page.
 */
package com.soltevio.hackadayreader;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The row titles expected, in order, after the first load.
     */
    static final String[] ROWS = {"Bench supply", "Clock kit", "Radio build", "Logic probe"};
    MainActivity main;
    ListView list;

    @Before
    public void launch() throws Exception {
        Phone.serve("stubs/site");
        main = Phone.open(MainActivity.class, null);
        Phone.loaded();
        list = (ListView) main.findViewById(R.id.mainList);
    }

    ImageView icon(int row) {
        return list.getChildAt(row).findViewById(R.id.listicon);
    }

    /**
     * Checks the number of rows, each title in order, and that the spinner is hidden once loading
     * is done.
     */
    void assertRows(String... titles) {
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.listfirstline)).getText());
        }
        assertEquals(View.GONE, main.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void listsPostsOfBothPages() throws Exception {
        // posts without a title or a text are left out, and the rows stay in step
        assertRows(ROWS);
        // Waits up to ten seconds for Picasso to set the first row's picture; the second row is
        // expected to have none.
        Phone.run(() -> icon(0).getDrawable() != null, 10000);
        assertNotNull(icon(0).getDrawable());
        assertNull(icon(1).getDrawable());
        // a reused row drops its old picture
        assertNull(((ImageView) main.adapter.getView(1, list.getChildAt(0), list).findViewById(R.id.listicon)).getDrawable());
    }

    @Test
    public void tapOpensThePost() {
        // Position 1 is the second row, Clock kit, so the intent must carry that post's URL as its
        // url extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://hackaday.com/2016/clock-kit", open.getStringExtra("url"));
    }

    @Test
    public void menuItemReloadsTheFirstPages() throws Exception {
        // A row the reload must not keep; assertRows then expects only ROWS.
        main.titleList.add("Stale");
        Menu menu = new PopupMenu(main, list).getMenu();
        main.onCreateOptionsMenu(menu);
        // tapped twice: the first load's rows are dropped
        main.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        main.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        Phone.loaded();
        assertRows(ROWS);
    }

    @Test
    public void morePagesGoBelowAndAPageWithoutContentIsSkipped() throws Exception {
        // Loads one more page; the expected rows are the first four followed by two more.
        main.get_posts(false, 0);
        Phone.loaded();
        assertRows("Bench supply", "Clock kit", "Radio build", "Logic probe", "Bench supply", "Clock kit");
    }
}
