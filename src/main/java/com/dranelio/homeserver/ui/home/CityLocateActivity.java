/*
 * City picker screen. onCreateView builds a list with a hot-city header, an alphabet sidebar and a
 * search box, then fetches the city list. When it arrives, initCities fills the header and a
 * filterable CityAdapter. Picking a hot city or a list row saves the city and region to
 * HCReference, sets RESULT_OK and finishes, which BeautyFragment receives under CITY_REQUEST_CODE.
 * Touching the list hides the soft keyboard.
 */
package com.dranelio.homeserver.ui.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.CityListItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.LocateModel;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.ui.adapter.CityAdapter;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.dranelio.homeserver.widget.CityLocateHeaderView;
import com.dranelio.homeserver.widget.Sidebar;

public class CityLocateActivity extends TitlebarActivity  {

    /**
     * The request code callers pass to startActivityForResult and check again in onActivityResult.
     */
    public final static int CITY_REQUEST_CODE = 1024;

    private CityLocateHeaderView headerView;
	private ListView listView;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;

    /**
     * The server's city list. It is null until getCityList succeeds, and initCities reads from it.
     */
    private CityListItem mItem;
    private CityAdapter adapter;

    EditText query;

    @Override
    protected String centerTitle() {
        return "你到我家·女神最爱";
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_city_locate, null);

        listView = (ListView) view.findViewById(R.id.list);
        headerView = new CityLocateHeaderView(this,null);
        listView.addHeaderView(headerView);
        sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		// 搜索框
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		query = (EditText) view.findViewById(R.id.query);
		query.setHint("输入城市名");

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// the city list may not be loaded yet
				if (adapter != null) {
					// Filtering narrows the adapter's own items, which is why the row click reads
					// adapter.getItem rather than mItem.cities.
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden only when the window's soft input state is not set to
                // hidden and some view holds focus.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false passes the touch on to the list, so scrolling and row clicks
                // still work.
                return false;
            }
        });



        getCityList();

        return view;
    }

    /**
     * The loading dialog is hidden whether or not the fetch succeeds. On failure no adapter is
     * set, so the list stays empty and typing in the search box filters nothing.
     */
    private void getCityList() {
        LoadingDialogUtil.getInstance().showProgress(this);
        LocateModel.fetchCities(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == MobileWebApi.SUCCESS) {
                    mItem = (CityListItem) msg.obj;
                    initCities();
                }
                LoadingDialogUtil.getInstance().hideProgress();
            }
        });
    }

    private void initCities() {
        headerView.setHotCities(mItem.hotCities);
        headerView.setItemClickListener(new CityLocateHeaderView.HotClickListener() {
            @Override
            public void onHotClicked(String city, String region) {
                HCReference.getInstance().saveLoginCity(city);
                HCReference.getInstance().saveLoginRegion(region);

                // RESULT_OK is what makes BeautyFragment reload home info with the saved city and
                // region.
                setResult(RESULT_OK);
                finish();
            }
        });

        adapter = new CityAdapter(CityLocateActivity.this,R.layout.row_city, mItem.cities);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header row. For example, tapping list position 1 picks
                // adapter item 0 of the current filtered items.
                String city = adapter.getItem(position - 1).name;
                String region = adapter.getItem(position - 1).district;

                HCReference.getInstance().saveLoginCity(city);
                HCReference.getInstance().saveLoginRegion(region);

                setResult(RESULT_OK);
                finish();

            }
        });
    }

}
