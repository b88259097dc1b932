/*
 * Renders province, city or zone names as WheelItem rows for the wheel picker. The type string
 * given at construction decides the cast: "province" and "city" select those classes and any other
 * value treats items as Zone, so the list given to setItems must hold objects of the matching
 * class or a ClassCastException is thrown.
 */
package com.brarenex.clt.supplier.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.widget.WheelItem;

public class AreaWheelAdapter<T> extends WheelAdapter<T> {

    private Context mContext;
    private String type;

    public AreaWheelAdapter(Context c, String type) {
        mContext = c;
        this.type = type;
    }

    @Override
    public View createItemView(int index, View v, ViewGroup container) {
        // A recycled view is reused; a new WheelItem is created only when none is passed in.
        if (v == null) {
            v = new WheelItem(mContext);
        }

        WheelItem wTV = (WheelItem) v;
        if ("province".equals(type)) {
            Province p = (Province) getItem(index);
            if (wTV instanceof CharSequence) {
                wTV.setText(p.name);
            } else {
                wTV.setText(p.name);
            }
        } else if ("city".equals(type)) {
            City p = (City) getItem(index);
            if (wTV instanceof CharSequence) {
                wTV.setText(p.name);
            } else {
                wTV.setText(p.name);
            }
        } else {
            Zone p = (Zone) getItem(index);
            if (wTV instanceof CharSequence) {
                wTV.setText(p.name);
            } else {
                wTV.setText(p.name);
            }
        }
        return v;
    }

}
