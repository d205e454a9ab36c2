/*
 * Checks the home screen at launch and provides the list and tab readers that ProductBrowseTest
 * shares. The readers build each row through the adapter rather than reading on-screen children,
 * so rows scrolled out of view are included too.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.util.WindowUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {
    /** The texts a list or grid shows below its header rows, in the view id (0: the row). */
    static List<String> shown(AdapterView<?> view, int id) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        List<String> texts = new ArrayList<String>();
        // A ListView's adapter puts header rows first, and they are skipped; other adapter views
        // have no headers.
        int i = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
        for (; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to reuse.
            View row = adapter.getView(i, null, view);
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /** The product names of a list of sale items. */
    static List<String> products(View list) {
        return shown((AdapterView<?>) list, R.id.saleBriefNameTV);
    }

    /** The titles of a tab bar's cells, which alternate with dividers. */
    static List<String> tabNames(ViewGroup bar) {
        List<String> names = new ArrayList<String>();
        // Even children are tab cells and odd ones dividers; a cell's first child is its title.
        for (int i = 0; i < bar.getChildCount(); i += 2) {
            names.add(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    @Test
    public void startShowsHome() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = startApp();
        assertSame(app, HCApplication.getInstance());

        View beauty = main.findViewById(R.id.mainBeautyITV);
        View center = main.findViewById(R.id.mainCenterITV);
        // The beauty tab is selected at launch, and its list is shown.
        assertTrue(beauty.isSelected() && !center.isSelected());
        assertEquals("预约美容", text(beauty, R.id.imageTextTV));
        assertEquals("用户中心", text(center, R.id.imageTextTV));
        assertTrue(main.findViewById(R.id.mainEntryLV).isShown());

        assertEquals("你到我家", text(main, R.id.mainTitleTV));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mainPhotoVP)).getAdapter().getCount());
        View dots = main.findViewById(R.id.mainIndicatorBar);
        // The bar is measured unconstrained. With two pages its width is two dots of 2 × 3 dp plus
        // 8 dp, for example 20 px at a density of 1.
        dots.measure(0, 0);
        assertEquals(2 * 2 * WindowUtils.dip2px(main, 3f) + WindowUtils.dip2px(main, 8f),
                dots.getMeasuredWidth());
        assertEquals(Arrays.asList("美容", "商城"), tabNames(main.findViewById(R.id.mainCenterLL)));
        assertEquals("南山区", text(main, R.id.mainCityTV));
        assertEquals(Arrays.asList("深层补水面部护理", "日式美甲套餐", "玻尿酸保湿精华液"),
                products(main.findViewById(R.id.mainEntryLV)));
    }
}
