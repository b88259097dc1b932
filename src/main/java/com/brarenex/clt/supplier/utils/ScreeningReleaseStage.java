package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.bean.ProductStage;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布产品时选择团期的选项
 * <p>
 * One selection of ProductStage shared app-wide through the singleton, in the order the dates
 * were added. Dates are "yyyy-MM-dd"; the range picker adds them without zero padding
 * ("2019-3-5"), so dates are compared by their numbers, not by their text.
 */
public class ScreeningReleaseStage {

    private List<ProductStage> mLables = new ArrayList<>();

    private static ScreeningReleaseStage instance;

    public static ScreeningReleaseStage getInstance() {
        if (instance == null) {
            instance = new ScreeningReleaseStage();
        }
        return instance;
    }

    public void addLable(ProductStage stage) {
        mLables.add(stage);
    }

    /**
     * Removes every stage on this date.
     */
    public void removeLable(String startDate) {
        int[] date = parse(startDate);
        List<ProductStage> tempList = new ArrayList<>(mLables);
        for (ProductStage stage : tempList) {
            if (sameDate(parse(stage.getStartDate()), date)) {
                mLables.remove(stage);
            }
        }
    }

    public void clearLables() {
        mLables.clear();
    }

    /**
     * The selection itself (not a copy).
     */
    public List<ProductStage> getList() {
        return mLables;
    }

    /**
     * Dates for the server, in selection order: "2019-03-05,2019-03-06". No selection gives "".
     */
    public String getLableStr() {
        return join(",");
    }

    /**
     * Dates for the screen, in selection order: "2019-03-05、2019-03-06". No selection gives "".
     */
    public String getShowLableStr() {
        return join("、");
    }

    /**
     * The chosen dates as othershe CalendarView.setMultiDate takes them: "yyyy.M.d", e.g.
     * "2019-03-05" gives "2019.3.5". Dates that cannot be read are left out.
     */
    public List<String> getSelectedDate() {
        List<String> dates = new ArrayList<>();
        for (ProductStage stage : mLables) {
            int[] date = parse(stage.getStartDate());
            if (date != null) {
                dates.add(date[0] + "." + date[1] + "." + date[2]);
            }
        }
        return dates;
    }

    private String join(String separator) {
        String result = "";
        for (ProductStage stage : mLables) {
            result += stage.getStartDate() + separator;
        }
        if (!result.isEmpty()) {
            result = result.substring(0, result.length() - separator.length());
        }
        return result;
    }

    /**
     * "yyyy-M-d" (padded or not) to {year, month, day}; null when it is not such a date.
     */
    private static int[] parse(String startDate) {
        if (startDate == null) {
            return null;
        }
        String[] parts = startDate.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean sameDate(int[] a, int[] b) {
        return a != null && b != null && a[0] == b[0] && a[1] == b[1] && a[2] == b[2];
    }
}
