package com.brarenex.clt.supplier.viewinterface;

import com.brarenex.clt.supplier.wheel.WheelAdapter;
import com.brarenex.clt.supplier.widget.WheelView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for a wheel picker holding items of type T.
 */
public interface IWheelView<T> {
    /**控件默认显示个数**/
    public int WHEEL_SIZE = 3;

    /**
     * Interface fields are implicitly static final; this is the default for setLoop, so the wheel
     * does not loop.
     */
    public boolean LOOP = false;

    /**
     * Default for setWheelClickable: tapping an item does not switch to it.
     */
    public boolean CLICKABLE = false;

    /**
     * 设置WhellView的adapter
     * @param adapter     adapter
     */
    public void setWheelAdapter(WheelAdapter<T> adapter);

    /**
     * 给wheelView初始化数据
     * @param list        wheelData
     */
    public void setWheelData(List<T> list);

    /**
     * 关联需要联动更新的wheelView
     * @param wheelView         需要更新的wheelView
     */
    public void join(WheelView wheelView);

    /**
     * 多个wheelView关联 更新
     * @param map         wheelData
     */
    public void joinDatas(HashMap<String, List<T>> map);

    /**
     * wheelview显示个数
     * @param wheelSize        显示条数
     */
    public void setWheelSize(int wheelSize);

    /**
     * wheelview是否可以点击切换为目标项
     * @param clickable         是否可点击
     */
    public void setWheelClickable(boolean clickable);

    /**
     * wheelview是否循环显示
     * @param loop       是否循环
     */
    public void setLoop(boolean loop);
}
