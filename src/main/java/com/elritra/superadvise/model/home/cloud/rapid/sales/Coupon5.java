/*
 * Holds one coupon offered against an order, with selection, usage and block flags, its dates and
 * the series numbers it covers. matchGoods finds the first goods line the coupon fits, either by
 * ticket number or by series number. The other helpers turn the enable flag, a passed checked
 * state and the stored strings into a background color, an image resource and text.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import android.graphics.Color;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Coupon5 {
    /**
     * 选中
     */
    private boolean check;
    /**
     * 使用了
     */
    private boolean enable;
    /**
     * 屏蔽使用
     */
    private boolean delete;
    private String name;
    private String startDate;
    private String endDate;
    private String seriesNo;
    private String flashTicketNo;
    private List<String> seriesNos;


    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getFlashTicketNo() {
        return flashTicketNo;
    }

    public void setFlashTicketNo(String flashTicketNo) {
        this.flashTicketNo = flashTicketNo;
    }

    /**
     * Creates and stores an empty list on first read, so later additions to the returned list stay
     * with the coupon and getDialogContent never receives null.
     */
    public List<String> getSeriesNos() {
        if (seriesNos == null) {
            setSeriesNos(new ArrayList<>());
        }
        return seriesNos;
    }

    public void setSeriesNos(List<String> seriesNos) {
        this.seriesNos = seriesNos;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    /**
     * Returns the first fitting line in list order, or null when none fits. Lines whose sell price
     * compares equal to zero are skipped, so each line must yield a non-null sell price here. A
     * line with a ticket number fits only if that number equals this coupon's. A line with an
     * empty ticket number fits only if its series number is in getSeriesNos.
     */
    public SpeedGoods matchGoods(List<SpeedGoods> speedGoodsList) {
        for (SpeedGoods speedGoods : speedGoodsList) {
            if (speedGoods.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            boolean isFlashTicket = StringUtil.isEmpty(speedGoods.getFlashTicketNo());
            if (!isFlashTicket && StringUtil.isEquals(speedGoods.getFlashTicketNo(), this.getFlashTicketNo())) {
                return speedGoods;
            }
            if (isFlashTicket && this.getSeriesNos().contains(speedGoods.getSeriesNo())) {
                return speedGoods;
            }
        }
        return null;
    }

    /**
     * Uses the passed flag rather than the stored check field. A checked coupon always gets white;
     * otherwise the enable flag chooses between white and the fixed parsed color.
     */
    public int getBackgroundColor(boolean isChecked) {
        if (isChecked) {
            return Color.WHITE;
        }

        return isEnable() ? Color.WHITE : Color.parseColor("#D2D2D2");
    }

    public int getImageRes(boolean isChecked) {
        if (isChecked) {
            return R.mipmap.rapid_sales_coupon5_enable;
        }

        return isEnable() ? R.mipmap.rapid_sales_coupon5_enable : R.mipmap.rapid_sales_coupon5_disable;
    }

    /**
     * The strings are concatenated as they are, so an unset date appears as the text null.
     */
    public String getDateText() {
        String start = getStartDate();
        String end = getEndDate();
        return "有效期: " + start + " - " + end;
    }

    public String getDialogContent() {
        return StringUtil.connect("\n", getSeriesNos());
    }
}
