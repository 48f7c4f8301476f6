/*
 * Opens each page from the menu and checks what it shows: the doctors' rows and their detail
 * images, image lists read back through their adapters, the fan page's three web tabs, the map's
 * markers and camera, and the about page's expanding rows. A final test checks that back, home and
 * ret each return to the menu while analytics keeps one session. Shown images are identified by
 * the resource id their drawable was built from, read through Robolectric's shadow, and compared
 * with ids looked up by name.
 */
package com.dradetor.hospital.register.chujen.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dradetor.hospital.register.chujen.AppHost;
import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final AppHost host = new AppHost();

    /**
     * Steps the tag, asserts which page opened and returns that page for further checks.
     */
    private Activity open(String tag, Class<?> page) {
        host.step(tag);
        assertEquals(page, host.current().getClass());
        return host.current();
    }

    private static int shownRes(ImageView v) {
        // Robolectric's drawable shadow records the resource id the drawable was built from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private int res(String name) {
        // getIdentifier returns 0 when no mipmap has that name; the assert turns that into a
        // readable failure instead of a comparison with a wrong id.
        int id = host.app.getResources().getIdentifier(name, "mipmap", host.app.getPackageName());
        assertTrue("missing " + name, id != 0);
        return id;
    }

    @Test
    public void doctorsRowsToggleTheirDetailImage() {
        host.launch(MainActivity.class);
        Activity page = open("1005", TeamMember.class);
        String screen = host.screen();
        ViewGroup rows = page.findViewById(R.id.linearMain);
        // DocListString holds five fields per doctor: field 2 names the images, field 3 follows
        // the title on screen, and field 4 indexes TitleName. Each doctor's row is child i/5 of
        // linearMain, and DocListString[7] is field 2 of the second doctor.
        for (int i = 0; i < CommandPool.DocListString.length; i += 5) {
            assertTrue(screen, screen.contains(CommandPool.TitleName[Integer.parseInt(CommandPool.DocListString[i + 4])]
                    + "\n" + CommandPool.DocListString[i + 3]));
            ViewGroup row = (ViewGroup) ((ViewGroup) rows.getChildAt(i / 5)).getChildAt(0);
            // The first image in a row is "team" plus the lowercased field 2 plus "01".
            assertEquals(res("team" + CommandPool.DocListString[i + 2].toLowerCase() + "01"),
                    shownRes((ImageView) row.getChildAt(0)));
        }
        // the second doctor: buttons 100 and 101, detail image 104
        String id = CommandPool.DocListString[7].toLowerCase();
        View first = page.findViewById(100), second = page.findViewById(101);
        ImageView detail = page.findViewById(104);
        // The detail image starts out blank.
        assertEquals(R.drawable.twopixblock, shownRes(detail));
        // Trace: 100 becomes selected and shows picture 02; 101 takes the selection and shows 03;
        // 101 again clears it and blanks the image. Each button toggles, and the two buttons
        // exclude each other.
        host.step("100");
        assertTrue(first.isSelected());
        assertEquals(res("team" + id + "02"), shownRes(detail));
        host.step("101");
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        assertEquals(res("team" + id + "03"), shownRes(detail));
        host.step("101");
        assertFalse(second.isSelected());
        assertEquals(res("twopixblock"), shownRes(detail));
        // the other rows are left as they were
        assertFalse(page.findViewById(0).isSelected());
        assertEquals(R.drawable.twopixblock, shownRes((ImageView) page.findViewById(4)));
    }

    @Test
    public void teenagerPageListsItsFourImages() {
        host.launch(MainActivity.class);
        open("1007", Teenager.class);
        assertImages(new int[]{R.mipmap.teenager01, R.mipmap.teenager02, R.mipmap.teenager03, R.mipmap.teenager04});
    }

    private void assertImages(int[] expected) {
        ListView list = (ListView) host.find("base", ListView.class);
        ListAdapter adapter = list.getAdapter();
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            // getView with a null convertView builds every row fresh, so rows off the screen are
            // checked as well.
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i], shownRes((ImageView) row.findViewById(R.id.imageMemo)));
        }
    }

    @Test
    public void fanPagesLoadTheirThreeTabs() {
        host.launch(MainActivity.class);
        open("1009", FansClub.class);
        WebView web = (WebView) host.find("base", WebView.class);
        String[] tabs = {"about01", "about02", "about03"};
        String[] urls = new String[3];
        // each load shows "載入中..." until the page has finished, which the host's WebView reports as it settles
        for (int i = 0; i < 3; i++) {
            // The first tab is loaded when the page opens; each later tab click shows exactly one
            // loading dialog, which settle closes.
            if (i > 0) {
                host.find(tabs[i], View.class).performClick();
                assertEquals(1, host.dialogs().size());
                host.settle();
            }
            assertEquals(0, host.dialogs().size());
            urls[i] = shadowOf(web).getLastLoadedUrl();
            assertTrue(urls[i], urls[i].startsWith("https://www.facebook.com/"));
            assertTrue(host.find(tabs[i], View.class).isSelected());
            // Each tab must load an address different from every earlier tab's.
            for (int j = 0; j < i; j++) assertFalse(urls[i].equals(urls[j]));
        }
        // Selecting another tab clears the first tab's selection.
        assertFalse(host.find("about01", View.class).isSelected());
        // the tab already shown loads nothing again
        host.step("about03");
        assertEquals(0, host.dialogs().size());
        // cancelling the loading dialog leaves the page
        host.find("about01", View.class).performClick();
        host.dialogs().get(0).onBackPressed();
        host.settle();
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(0, host.dialogs().size());
    }

    @Test
    public void mapShowsTheClinicAndParkingAndItsTabHidesIt() {
        host.launch(MainActivity.class);
        FragmentActivity page = (FragmentActivity) open("1010", Map.class);
        SupportMapFragment fragment = (SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // A lambda cannot assign a local, so a one-element array receives the map; the next line
        // reads it at once, so the callback has already run by then.
        fragment.getMapAsync(m -> map[0] = m);
        List<MarkerOptions> markers = map[0].getMarkers();
        String[] titles = {"示範醫院", "竹北天后宮臨時停車場", "臨時停車場", "中正東公有停車場", "天后宮", "竹仁國小"};
        int[] icons = {R.mipmap.map01, R.mipmap.map02, R.mipmap.map02, R.mipmap.map02, R.mipmap.map03, R.mipmap.map04};
        // Six markers in this order: the clinic first with its own icon, three markers sharing
        // map02, then two with icons of their own.
        assertEquals(6, markers.size());
        String screen = host.screen();
        for (int i = 0; i < 6; i++) {
            MarkerOptions m = markers.get(i);
            assertEquals(titles[i], m.getTitle());
            assertEquals(icons[i], m.getIcon().getResourceId());
            // The page also lists each marker's title and snippet on screen, each followed by a
            // line break.
            assertTrue(screen, screen.contains(m.getTitle() + "\n" + m.getSnippet() + "\n"));
        }
        assertTrue(markers.get(0).getSnippet().contains("電話"));
        // The camera is centred on the first marker at zoom 18.
        assertEquals(markers.get(0).getPosition(), map[0].getCameraPosition().target);
        assertEquals(18f, map[0].getCameraPosition().zoom, 0f);

        // about02 hides the map and its list; pressing it again keeps them hidden, and about01
        // brings them back.
        host.step("about02");
        assertEquals(View.INVISIBLE, fragment.getView().getVisibility());
        assertFalse(host.screen().contains(titles[0]));
        host.step("about02");
        assertEquals(View.INVISIBLE, fragment.getView().getVisibility());
        host.step("about01");
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        assertTrue(host.screen().contains(titles[0]));
    }

    @Test
    public void aboutTabsAndRowsThatExpand() {
        host.launch(MainActivity.class);
        open("1011", About.class);
        assertImages(new int[]{R.mipmap.about0101, R.mipmap.about0102, R.mipmap.about0103});
        host.step("about02");
        assertImages(new int[]{R.mipmap.about0201, R.mipmap.about0202});
        host.step("about03");
        ListView list = (ListView) host.find("base", ListView.class);
        ListAdapter adapter = list.getAdapter();
        // The third tab has nine rows, each of which expands when its title is clicked.
        assertEquals(9, adapter.getCount());
        int[] shown = new int[9];
        for (int row = 0; row < 9; row++) {
            assertEquals(0, pictures(adapter.getView(row, null, list), row));
            adapter.getView(row, null, list).findViewById(R.id.titleImage).performClick();
            // The view built after the click shows pictures, so a row's expanded state is kept
            // outside the views getView returns.
            shown[row] = pictures(adapter.getView(row, null, list), row);
            assertTrue(shown[row] > 0);
        }
        // the rows on screen follow; a title clicked again collapses only its row
        host.settle();
        // Once settled, the list's own children on screen show the same expansion.
        assertEquals(shown[0], pictures(list.getChildAt(0), 0));
        // Clicking the title again collapses row 0, while row 1 keeps its pictures.
        host.step("titleImage");
        assertEquals(0, pictures(list.getChildAt(0), 0));
        assertEquals(shown[1], pictures(list.getChildAt(1), 1));
    }

    /** How many pictures a page-3 row shows, each the row's next about03RRNN image. */
    private int pictures(View row, int position) {
        int shown = 0;
        ViewGroup g = (ViewGroup) row;
        // Child 0 is skipped, and only visible children count. For example, row 0's first picture
        // must be about030103 and its second about030104, so the numbering starts at 03.
        for (int i = 1; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v.getVisibility() != View.VISIBLE) continue;
            assertEquals(res(String.format("about03%02d%02d", position + 1, shown + 3)),
                    shadowOf(v.getBackground()).getCreatedFromResId());
            shown++;
        }
        return shown;
    }

    @Test
    public void backHomeAndReturnLeaveEveryPageForTheMenu() {
        host.launch(MainActivity.class);
        // analytics: the pages' Flurry calls keep the one session running
        String session = FlurryAgent.getSessionId();
        assertTrue(FlurryAgent.isSessionActive());
        String[] tags = {"1005", "1007", "1009", "1010", "1011"};
        Class<?>[] pages = {TeamMember.class, Teenager.class, FansClub.class, Map.class, About.class};
        for (int i = 0; i < tags.length; i++) {
            // Each key is tried on a freshly opened page, which must be finishing afterwards with
            // the menu current.
            for (String key : new String[]{"back", "home", "ret"}) {
                Activity page = open(tags[i], pages[i]);
                host.step(key);
                assertTrue(key + " on " + pages[i], page.isFinishing());
                assertEquals(key + " on " + pages[i], MainActivity.class, host.current().getClass());
            }
        }
        assertTrue(FlurryAgent.isSessionActive());
        // The unchanged session id shows that opening and leaving the pages did not start a new
        // Flurry session.
        assertEquals(session, FlurryAgent.getSessionId());
    }
}
