/*
 * Shows a bottom-docked dialog with three NumberPicker wheels for one province, its cities and the
 * zones of the city in view, and reports the chosen trio to a listener. builder inflates the views
 * and creates the dialog, addSheetItem loads the province and fills all three wheels, and show
 * opens the dialog only when there is at least one city. The cities and zones lists mirror what
 * the city and zone wheels display, so a wheel value is used directly as an index into the
 * matching list. Turning the city wheel rebuilds the zone list and wheel, and confirming checks
 * both wheel values against these lists before the listener runs.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的地区选择框（省 / 市 / 区县 三个滚轮）：
 * new ActionDialogCheckAddress(context).builder(); addSheetItem(province, null); show();
 * The province given is the region of the chosen site: its cities (children) and their zones
 * (children) fill the other two wheels. "确定" closes the dialog and reports the three shown.
 */
public class ActionDialogCheckAddress {
    private Context context;
    private Dialog dialog;
    private Display display;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker zonePicker;

    private Province province;
    /**
     * Index i here matches value i of the city wheel; addSheetItem refills it for each new
     * province.
     */
    private List<City> cities = new ArrayList<>();
    /**
     * Holds the zones of the city now on the city wheel, index i matching value i of the zone
     * wheel; setZones refills it whenever the city changes.
     */
    private List<Zone> zones = new ArrayList<>();
    private OnSheetItemClickListener listener;

    public interface OnSheetItemClickListener {
        void onClick(Province p, City c, Zone z);
    }

    public ActionDialogCheckAddress(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public void builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_check_address, null);
        // Makes the sheet at least as wide as the display, so with the gravity set below it spans
        // the bottom edge.
        view.setMinimumWidth(display.getWidth());
        provincePicker = (NumberPicker) view.findViewById(R.id.np_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.np_city);
        zonePicker = (NumberPicker) view.findViewById(R.id.np_zone);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // and no keyboard opens; the same holds for the other two wheels.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        zonePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is the index of the newly shown city; the zone wheel is refilled from
                // that city's children and moved back to its first entry.
                setZones(newVal);
            }
        });
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_address_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Docks the window at the bottom-left corner, and the zero x and y offsets below keep it
        // flush with that corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
    }

    /**
     * @param address  站点所在地区（省，含市和区县）
     * @param listener 选择后的回调；null 时用 setOnWheelItemClickListener 设置的
     */
    public void addSheetItem(Province address, OnSheetItemClickListener listener) {
        this.province = address;
        // A null listener keeps whichever one was set earlier, by setOnWheelItemClickListener or
        // by a previous call here.
        if (listener != null) {
            this.listener = listener;
        }
        cities.clear();
        if (address != null && address.children != null) {
            cities.addAll(address.children);
        }
        // The province wheel only ever holds one entry, the given province's name, or none when
        // the province is null.
        setValues(provincePicker, address == null ? new String[0] : new String[]{address.name});
        String[] cityNames = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityNames[i] = cities.get(i).name;
        }
        setValues(cityPicker, cityNames);
        // Starts the zone wheel on the first city's zones, matching the city wheel that setValues
        // has just reset to 0.
        setZones(0);
    }

    public void setOnWheelItemClickListener(OnSheetItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With no region there is nothing to choose from: a message is shown instead of the dialog.
     */
    public void show() {
        // cities is empty both for a null province and for one without children, so in either case
        // the dialog stays closed.
        if (province == null || cities.isEmpty()) {
            ToastManager.showShortText(context, "暂无地区数据");
            return;
        }
        dialog.show();
    }

    private void setZones(int cityIndex) {
        zones.clear();
        // A city without children, or any index when cities is empty, leaves zones empty, and the
        // zone wheel then shows a single blank, disabled entry.
        if (cityIndex < cities.size() && cities.get(cityIndex).children != null) {
            zones.addAll(cities.get(cityIndex).children);
        }
        String[] zoneNames = new String[zones.size()];
        for (int i = 0; i < zones.size(); i++) {
            zoneNames[i] = zones.get(i).name;
        }
        setValues(zonePicker, zoneNames);
    }

    /**
     * NumberPicker checks the displayed values against the range, so they are cleared before the
     * range changes.
     */
    private void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty array still gets the range 0..0, because the blank placeholder set below needs
        // one slot; three values give the range 0..2.
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setDisplayedValues(values.length == 0 ? new String[]{" "} : values);
        // Each refill selects the first entry, so a value left over from a longer earlier list
        // cannot point past the new one.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
        picker.setEnabled(values.length > 0);
    }

    private void onConfirm() {
        int cityIndex = cityPicker.getValue();
        int zoneIndex = zonePicker.getValue();
        // An empty wheel still reports 0 from its placeholder, so for a city without zones
        // zoneIndex 0 >= zones.size() 0 and the user gets a prompt instead of a callback.
        if (cityIndex >= cities.size() || zoneIndex >= zones.size()) {
            ToastManager.showShortText(context, "请选择完整的地区");
            return;
        }
        // The dialog closes before the callback runs; with no listener set, confirming only closes
        // it.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(province, cities.get(cityIndex), zones.get(zoneIndex));
        }
    }
}
