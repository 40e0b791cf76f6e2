/*
 * A two-column province and city picker shown inside an AlertDialog. The left list holds provinces
 * and the right list holds the cities of the selected province. Choosing a city reports the pair
 * through SelectCityDialogCallback and closes the dialog. showDialog is the entry point: it fills
 * both lists through setCities, then creates the dialog and stores the callback that onItemClick
 * uses. The two arrays are parallel, so cities[i] lists the cities for provinces[i].
 */
package com.norvifen.truckerdriver.widget.citypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.config.CityInformation;

public class SelectCityDialog extends LinearLayout implements AdapterView.OnItemClickListener {
    Context context;
    ListView leftList;
    ListView rightList;
    AlertDialog alert;
    // 数据
    String[] provinces;
    String[][] cities;

    // 适配器
    LeftAdapter leftListAdapter;
    RightAdapter rightListAdapter;

    SelectCityDialogCallback finalCallback;

    public SelectCityDialog(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cascade_list_picker, this);
        this.leftList = (ListView) findViewById(R.id.first_list);
        this.rightList = (ListView) findViewById(R.id.second_list);

        leftList.setOnItemClickListener(this);
        rightList.setOnItemClickListener(this);
    }

    /**
     * address is either a province name alone or "province city" split by one space; names that
     * are not found fall back to index 0. For example, "A B" with A at provinces[3] and B at
     * cities[3][5] selects rows 3 and 5. An address with three space-separated parts selects rows
     * 0 and 0.
     */
    public void setCities(String address, String[] provinces, String[][] cities) {
        this.provinces = provinces;
        this.cities = cities;

        int left = 0;
        int right = 0;

        if (!TextUtils.isEmpty(address)) {
            if (!address.contains(" ")) {
                left = getStringIndexInArray(address, this.provinces);
            } else {
                String[] tmp = address.split(" ");
                if (tmp != null && tmp.length == 2) {
                    left = getStringIndexInArray(tmp[0], this.provinces);
                    // The province index is reset here, before it indexes cities, so an unknown
                    // province looks up the city in cities[0].
                    if (left == -1){ left = 0; }
                    right = getStringIndexInArray(tmp[1], this.cities[left]);
                }
            }
        }

        if (left == -1) {left = 0;}
        if (right == -1) {right = 0;}

        // 适配器
        leftListAdapter = new LeftAdapter(context, provinces);
        rightListAdapter = new RightAdapter(context, cities[left]);

        // 选中值
        leftListAdapter.selectedIndex = left;
        rightListAdapter.selectedIndex = right;

        // 绑定适配器
        leftList.setAdapter(leftListAdapter);
        rightList.setAdapter(rightListAdapter);

        // setSelection scrolls each list so that its preselected row is in view.
        leftList.setSelection(left);
        rightList.setSelection(right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A province tap moves the highlight and swaps in a fresh RightAdapter for that province's
        // cities, which starts with row 0 selected. The callback is not called.
        if (parent.getId() == R.id.first_list) {

            leftListAdapter.selectedIndex = position;
            leftListAdapter.notifyDataSetChanged();
            if (this.provinces != null && position >= 0 && position < this.provinces.length) {
                rightListAdapter = new RightAdapter(context, this.cities[position]);
                rightList.setAdapter(rightListAdapter);
            }
        } else if (parent.getId() == R.id.second_list) {
            if (rightListAdapter != null) {
                rightListAdapter.selectedIndex = position;
            }

            int leftIndex = leftListAdapter.selectedIndex;
            if (provinces == null || leftIndex < 0 || leftIndex >= provinces.length) {
                return;
            }

            String pro = provinces[leftIndex];

            String city = null;
            // city stays null for an out-of-range position.
            if (this.cities != null && position >= 0 && position < this.cities[leftIndex].length) {
                city = this.cities[leftIndex][position];
            }

            // A missing or empty city, or the "全境" entry, is reported as the province alone with a
            // null city.
            if (city == null || TextUtils.isEmpty(city) || "全境".equals(city)) {
                finalCallback.getAddress(pro, null);
            } else {
                finalCallback.getAddress(pro, city);
            }
            this.alert.dismiss();
        }
    }

    // 得到字符串在数组中的下标
    private int getStringIndexInArray(String string, String[] array) {
        // Uses an exact, case-sensitive match and returns the first hit, so a duplicate name
        // resolves to its earliest index; it returns -1 when the name is absent.
        for (int i = 0; i < array.length; i++) {
            if (string.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public void showDialog(String defaultAddress, SelectCityDialogCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        // The lists are filled from CityInformation.b and CityInformation.g before the dialog is
        // created. finalCallback is stored before show, so it is in place before any tap reaches
        // onItemClick.
        setCities(defaultAddress, CityInformation.b, CityInformation.g);
        builder.setView(this);
        alert = builder.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        finalCallback = callback;
        alert.show();
    }
}
