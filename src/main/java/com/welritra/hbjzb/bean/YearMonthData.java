/*
 * Expands an inclusive year/month range into the years in ascending order and, for each year, its
 * month labels in order, each label being the month number followed by "月". All work happens in
 * the constructor. The getters return the very list and map this object holds, so a caller's
 * changes show in later reads.
 */
package com.welritra.hbjzb.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 年月数据类，用于生成指定时间段内的年份和对应的月份数据
 */
public class YearMonthData {
    /**
     * Each year appears once, in the order the loop first reaches it.
     */
    private List<Integer> years;
    private Map<Integer, List<String>> monthsByYear;

    /**
     * 构造函数
     *
     * @param startYear  开始年份
     * @param startMonth 开始月份
     * @param endYear    结束年份
     * @param endMonth   结束月份
     */
    public YearMonthData(int startYear, int startMonth, int endYear, int endMonth) {
        this.years = new ArrayList<>();
        this.monthsByYear = new HashMap<>();
        generateData(startYear, startMonth, endYear, endMonth);
    }

    /**
     * 根据指定的开始和结束年月，生成年份和对应的月份数据
     * 这里确保年份是唯一的
     */
    private void generateData(int startYear, int startMonth, int endYear, int endMonth) {
        int currentYear = startYear;
        int currentMonth = startMonth;

        // The end month is included. If the start comes after the end, nothing is added and both
        // collections stay empty.
        while (currentYear < endYear || (currentYear == endYear && currentMonth <= endMonth)) {
            if (!years.contains(currentYear)) {
                years.add(currentYear);
            }
            // Example: 2023-11 to 2024-02 gives years [2023, 2024] and {2023: ["11月", "12月"],
            // 2024: ["1月", "2月"]}.
            monthsByYear.computeIfAbsent(currentYear, k -> new ArrayList<>()).add(currentMonth + "月");

            currentMonth++;
            // Rolls December over to January of the next year. A startMonth above 12 is used once
            // as given and then rolls over.
            if (currentMonth > 12) {
                currentYear++;
                currentMonth = 1;
            }
        }
    }

    /**
     * 获取按年份组织的月份数据
     *
     * @return Map<Integer, List<String>> 年份作为key，对应的月份列表作为value
     */
    public Map<Integer, List<String>> getMonthsByYear() {
        return monthsByYear;
    }

    /**
     * 获取年份列表
     *
     * @return List<Integer> 年份列表
     */
    public List<Integer> getYears() {
        return years;
    }
}
