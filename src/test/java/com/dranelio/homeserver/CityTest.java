/*
 * Drives the city picker from the home screen. It checks the located district, the hot districts
 * and the city list. It then jumps with the sidebar, filters the list by typing, and hands the
 * picked city back so the home screen reloads products and tabs for it. A second test checks the
 * four cities in the locate screen's grid.
 */
package com.dranelio.homeserver;

import static com.dranelio.homeserver.StartTest.products;
import static com.dranelio.homeserver.StartTest.shown;
import static com.dranelio.homeserver.StartTest.tabNames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.homeserver.bean.CityItem;
import com.dranelio.homeserver.ui.home.CityLocateActivity;
import com.dranelio.homeserver.ui.home.LocateActivity;
import com.dranelio.homeserver.ui.home.MainActivity;

import java.util.Arrays;

import org.junit.Test;

public class CityTest extends AppTestCase {
    @Test
    public void cityPickerReloadsHomeForPickedCity() {
        MainActivity main = startApp();
        main.findViewById(R.id.mainCityLL).performClick();
        Intent request = nextStarted(CityLocateActivity.class);
        // The picker is launched with the same intent the home screen started, so receiveResult
        // below can match that request.
        CityLocateActivity picker = launch(CityLocateActivity.class, request);
        ListView list = picker.findViewById(R.id.list);
        waitFor("cities", () -> list.getAdapter() != null);
        assertEquals("南山区", text(picker, R.id.locateCityTV));
        assertEquals(Arrays.asList("南山区", "福田区", "天河区", "朝阳区"),
                shown(picker.findViewById(R.id.locateCitiesGV), 0));
        assertEquals(Arrays.asList("北京市", "广州市", "深圳市"), shown(list, R.id.cityNameTV));

        View sidebar = picker.findViewById(R.id.sidebar);
        long now = SystemClock.uptimeMillis();
        // "S", the 19th of the 26 initials
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5,
                sidebar.getHeight() * 18.5f / 26, 0));
        // Position 3 is the indexer's position for the S section plus the list's header view
        // count, which jumpTo adds.
        assertEquals(3, list.getSelectedItemPosition());
        assertEquals("深圳市", ((CityItem) list.getSelectedItem()).name);

        ((EditText) picker.findViewById(R.id.query)).setText("广");
        // The adapter count includes header views. A count of 2, with only 广州市 shown, leaves one
        // header, so item position 1 is that city's row.
        waitFor("filter", () -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("广州市"), shown(list, R.id.cityNameTV));
        list.performItemClick(null, 1, 0);
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are passed to the home screen here.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // 美白焕肤护理 has no image.
        waitFor("products of 广州市", () -> products(main.findViewById(R.id.mainEntryLV))
                .equals(Arrays.asList("美白焕肤护理", "舒缓修护面膜(10片)")));
        assertEquals("广州市", text(main, R.id.mainCityTV));
        // The bottom tabs are also rebuilt for the new city.
        assertEquals(Arrays.asList("美容", "商城"), tabNames(main.findViewById(R.id.mainCenterLL)));
    }

    @Test
    public void locateShowsFourCities() {
        // The locate screen runs alone, without an intent, and needs no started app.
        LocateActivity locate = launch(LocateActivity.class, null);
        assertEquals(Arrays.asList("北京市", "天津市", "上海市", "广州市"),
                shown(locate.findViewById(R.id.locateCitiesGV), 0));
    }
}
