/*
 * Checks browsing: the mall tab's category pages, the product detail screen with its Buy button,
 * and the star-rating widget. Stars are read back through stars(), which tells the half-star image
 * apart from lit and unlit stars. Lists and tab titles are read through StartTest's products and
 * tabNames helpers.
 */
package com.dranelio.homeserver;

import static com.dranelio.homeserver.StartTest.products;
import static com.dranelio.homeserver.StartTest.tabNames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.ui.productentry.ProductDetailActivity;
import com.dranelio.homeserver.ui.productentry.ProductHomeActivity;
import com.dranelio.homeserver.ui.productentry.ProductPayActivity;
import com.dranelio.homeserver.ui.productentry.ServicePayActivity;
import com.dranelio.homeserver.widget.FavoriteView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductBrowseTest extends AppTestCase {
    /** The stars shown: '*' lit, '½' the half-star image, '-' unlit. */
    private static String stars(ViewGroup favorite) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.fav1IV, R.id.fav2IV, R.id.fav3IV, R.id.fav4IV, R.id.fav5IV}) {
            ImageView star = favorite.findViewById(id);
            // The half-star check comes first, because a half star is recognised by the drawable
            // it was created from, not by its selected state.
            sb.append(shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.fav_half ? '½'
                    : star.isSelected() ? '*' : '-');
        }
        return sb.toString();
    }

    @Test
    public void sectionTabOpensCategoriesWithTheirProducts() {
        // The location property names a province and a city, with an empty district part.
        System.setProperty("homeserver.location", "广东省,深圳市,");
        MainActivity main = startApp();
        ((ViewGroup) main.findViewById(R.id.mainCenterLL)).getChildAt(2).performClick();
        ProductHomeActivity home = startNext(ProductHomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.productHomeTitleLL);
        waitFor("categories", () -> tabs.getChildCount() > 0);
        assertEquals(Arrays.asList("所有", "护肤品", "彩妆"), tabNames(tabs));
        List<List<String>> lists = Arrays.asList(Arrays.asList("玻尿酸保湿精华液", "丝绒哑光口红"),
                Arrays.asList("玻尿酸保湿精华液"), Arrays.asList("丝绒哑光口红"));
        ViewGroup pages = home.findViewById(R.id.productHomeContainerRL);
        // Tab i sits at child 2·i. For each tab, the one visible page of the container must list
        // that category's products: all, then skincare, then makeup.
        for (int i = 0; i != 3; i++) {
            tabs.getChildAt(2 * i).performClick();
            List<String> expected = lists.get(i);
            // Hidden pages are skipped; if no page is visible yet, the condition is false and the
            // wait goes on.
            waitFor("tab " + i, () -> {
                for (int j = 0; j != pages.getChildCount(); j++) {
                    View page = pages.getChildAt(j);
                    if (page.getVisibility() == View.VISIBLE) {
                        return products(page.findViewById(R.id.saleItemsLV)).equals(expected);
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void productDetailShowsProductAndBuyOpensPayScreen() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.mainEntryLV);
        // Row 1 is a service, so its Buy opens the service pay screen. Row 3 is a product, and its
        // Buy opens the product pay screen.
        list.performItemClick(null, 1, 0);
        ProductDetailActivity detail = startNext(ProductDetailActivity.class);
        waitFor("detail", () -> !text(detail, R.id.pdDetailNameTV).isEmpty());
        assertEquals("深层补水面部护理", text(detail, R.id.pdDetailNameTV));
        assertEquals("90", text(detail, R.id.pdDetailTimeTV));
        assertEquals("已售 356", text(detail, R.id.detailHeaderCountTV));
        assertEquals("￥128.00", text(detail, R.id.detailHeaderPriceTV));
        assertEquals("原价 ￥198.00", text(detail, R.id.detailHeaderSPriceTV));
        // The detail's rating is drawn as four lit stars and a half.
        assertEquals("****½", stars(detail.findViewById(R.id.pdDetailCommentFV)));
        assertEquals("https://www.shop.example/product/101.html",
                shadowOf((WebView) detail.findViewById(R.id.pdDetailDescrptionWV)).getLastLoadedUrl());
        detail.findViewById(R.id.pdDetailBuyTV).performClick();
        nextStarted(ServicePayActivity.class);

        list.performItemClick(null, 3, 0);
        ProductDetailActivity product = startNext(ProductDetailActivity.class);
        waitFor("detail", () -> !text(product, R.id.pdDetailNameTV).isEmpty());
        product.findViewById(R.id.pdDetailBuyTV).performClick();
        nextStarted(ProductPayActivity.class);
    }

    @Test
    public void favoriteViewHalfStars() {
        FavoriteView even = new FavoriteView(RuntimeEnvironment.getApplication(), null);
        // Each star is worth 20 percent. So 80 gives exactly four lit stars and no half, and 10 is
        // half of the first star, drawn with the half image.
        even.setPercentStars(80);
        assertEquals("****-", stars(even));
        FavoriteView low = new FavoriteView(RuntimeEnvironment.getApplication(), null);
        low.setPercentStars(10);
        assertEquals("½----", stars(low));
    }
}
