package com.zaaach.citypicker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for com.zaaach:citypicker's CityPickerActivity (not served here): a list of cities;
 * a tap posts CityEventBusBean with the city's name and closes the screen.
 */
public class CityPickerActivity extends Activity {
    /**
     * This is a fixed eight-city list; the library loads its full city database with search and
     * location.
     */
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "成都", "武汉", "西安"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_city_list);
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.cp_city_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            EventBus.getDefault().post(new BaseEventBusBean.CityEventBusBean(CITIES[position]));
            finish();
        });
    }
}
