// Stand-in for the app's remote backend: bill text parsing (amount, spend/income, category, date)
// and the month aggregates served by the local test server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Ledger {
    private Ledger() {}

    static final String[] INCOME_WORDS = {"工资", "薪水", "薪资", "收入", "奖金", "报销", "理财", "利息", "收益",
            "收到", "收红包", "抢红包", "红包收", "退款", "分红", "兼职", "进账", "到账"};
    // category, keywords; checked in order, first hit wins
    static final String[][] SPEND_CATS = {
            {"餐饮", "午饭", "晚饭", "早餐", "早饭", "午餐", "晚餐", "夜宵", "外卖", "咖啡", "奶茶", "饭", "餐", "吃", "零食", "水果", "饮料", "火锅"},
            {"交通", "打车", "地铁", "公交", "加油", "油费", "油", "停车", "高铁", "火车", "机票", "滴滴", "出租"},
            {"住房", "房租", "水电", "电费", "水费", "燃气", "物业"},
            {"娱乐", "电影", "游戏", "KTV", "唱歌", "旅游", "门票"},
            {"医疗", "医院", "药", "看病", "体检"},
            {"通讯", "话费", "流量", "宽带"},
            {"购物", "买", "超市", "淘宝", "京东", "拼多多", "网购", "衣服"},
    };
    static final String[][] INCOME_CATS = {
            {"工资", "工资", "薪水", "薪资"},
            {"奖金", "奖金", "分红"},
            {"红包", "红包"},
            {"报销", "报销", "退款"},
            {"理财", "理财", "利息", "收益"},
    };
    static final String OTHER = "其他";

    private static final Pattern FULL_DATE = Pattern.compile("(\\d{4})\\s*[-/.年]\\s*(\\d{1,2})\\s*[-/.月]\\s*(\\d{1,2})\\s*[日号]?");
    private static final Pattern MONTH_DAY = Pattern.compile("(\\d{1,2})月(\\d{1,2})[日号]");
    private static final Pattern TIME = Pattern.compile("\\d{1,2}:\\d{2}(:\\d{2})?");
    private static final Pattern AMOUNT = Pattern.compile("([-+＋－]?)\\s*[¥￥]?\\s*(\\d+(?:\\.\\d+)?)");

    static final class Parsed {
        BigDecimal amount;
        int inOut;
        String category, remark;
        LocalDate date;
    }

    /** Returns null when the text holds no amount. */
    static Parsed parse(String msg, boolean screenshot, LocalDate today) {
        String text = msg.replace('，', ',').replace('：', ':');
        LocalDate date = today;
        Matcher m = FULL_DATE.matcher(text);
        if (m.find()) {
            date = dateOr(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), today);
            text = m.replaceAll(" ");
        } else if ((m = MONTH_DAY.matcher(text)).find()) {
            date = dateOr(today.getYear(), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), today);
            text = m.replaceAll(" ");
        }
        if (text.contains("前天")) date = today.minusDays(2);
        else if (text.contains("昨天")) date = today.minusDays(1);
        text = text.replaceAll("今天|昨天|前天", " ");
        text = TIME.matcher(text).replaceAll(" ");

        Matcher a = AMOUNT.matcher(text);
        int start = -1, end = -1;
        String sign = "", number = null;
        while (a.find()) {
            boolean strong = !a.group(1).isEmpty() || a.group(2).contains(".");
            if (number == null || (screenshot && strong)) {
                start = a.start(); end = a.end(); sign = a.group(1); number = a.group(2);
                if (!screenshot || strong) break;
            }
        }
        if (number == null) return null;

        Parsed p = new Parsed();
        p.amount = new BigDecimal(number).setScale(2, RoundingMode.HALF_UP);
        p.date = date;
        String words = text.substring(0, start) + " " + text.substring(end);
        boolean income;
        if (sign.equals("-") || sign.equals("－")) income = false;
        else if (sign.equals("+") || sign.equals("＋")) income = true;
        else income = containsAny(text, INCOME_WORDS);
        p.inOut = income ? 0 : 1;
        p.category = category(words, income);
        String remark = words.replaceAll("[元块¥￥,.;；。:!！?？、]", " ").replaceAll("\\s+", " ").trim();
        if (remark.length() > 30) remark = remark.substring(0, 30);
        p.remark = remark.isEmpty() ? p.category : remark;
        return p;
    }

    static String category(String text, boolean income) {
        for (String[] row : income ? INCOME_CATS : SPEND_CATS)
            for (int i = 1; i < row.length; i++)
                if (text.contains(row[i])) return row[0];
        return OTHER;
    }

    private static boolean containsAny(String text, String[] words) {
        for (String w : words) if (text.contains(w)) return true;
        return false;
    }

    private static LocalDate dateOr(int y, int mo, int d, LocalDate fallback) {
        try { return LocalDate.of(y, mo, d); } catch (DateTimeException e) { return fallback; }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject billJson(Records.Bill b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("eventType", b.category);
        o.addProperty("inOut", b.inOut);
        o.addProperty("amount", b.amount.doubleValue());
        o.addProperty("eventTime", b.date.toString());
        o.addProperty("remark", b.remark);
        return o;
    }

    static BigDecimal sum(List<Records.Bill> bills, int inOut) {
        BigDecimal s = BigDecimal.ZERO;
        for (Records.Bill b : bills) if (b.inOut == inOut) s = s.add(b.amount);
        return s;
    }

    static List<Records.Bill> inMonth(List<Records.Bill> bills, YearMonth ym) {
        List<Records.Bill> r = new ArrayList<>();
        for (Records.Bill b : bills) if (YearMonth.from(b.date).equals(ym)) r.add(b);
        return r;
    }

    /** ai_account_list: days with bills, newest day first; page is 1-based, pageSize counts days. */
    static JsonArray dayList(List<Records.Bill> monthBills, int page, int pageSize) {
        TreeMap<LocalDate, List<Records.Bill>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Records.Bill b : monthBills) days.computeIfAbsent(b.date, k -> new ArrayList<>()).add(b);
        JsonArray out = new JsonArray();
        int idx = 0, from = (page - 1) * pageSize;
        for (Map.Entry<LocalDate, List<Records.Bill>> e : days.entrySet()) {
            if (idx++ < from) continue;
            if (out.size() >= pageSize) break;
            List<Records.Bill> list = e.getValue();
            list.sort(Comparator.comparingInt((Records.Bill b) -> b.id).reversed());
            JsonObject day = new JsonObject();
            day.addProperty("date", e.getKey().toString());
            day.addProperty("weekDay", e.getKey().getDayOfWeek().getValue());
            JsonObject st = new JsonObject();
            st.addProperty("outAmount", money(sum(list, 1)));
            st.addProperty("inAmount", money(sum(list, 0)));
            day.add("dateStatistics", st);
            JsonArray arr = new JsonArray();
            for (Records.Bill b : list) arr.add(billJson(b));
            day.add("dateList", arr);
            out.add(day);
        }
        return out;
    }

    /** ai_account_month_data, budget may be null (not set). */
    static JsonObject monthData(List<Records.Bill> monthBills, YearMonth ym, BigDecimal budget, LocalDate today) {
        BigDecimal out = sum(monthBills, 1), in = sum(monthBills, 0);
        JsonObject o = new JsonObject();
        o.addProperty("month", ym.toString());
        o.addProperty("outAmount", money(out));
        o.addProperty("inAmount", money(in));
        o.addProperty("checkAmount", money(in.subtract(out)));
        BigDecimal b = budget == null ? BigDecimal.ZERO : budget;
        BigDecimal remain = budget == null ? BigDecimal.ZERO : b.subtract(out);
        BigDecimal percent = BigDecimal.ZERO;
        if (b.signum() > 0) percent = out.multiply(BigDecimal.valueOf(100)).divide(b, 2, RoundingMode.HALF_UP).min(BigDecimal.valueOf(100));
        int daysLeft;
        YearMonth now = YearMonth.from(today);
        if (ym.equals(now)) daysLeft = ym.lengthOfMonth() - today.getDayOfMonth() + 1;
        else daysLeft = ym.isAfter(now) ? ym.lengthOfMonth() : 0;
        BigDecimal avg = daysLeft > 0 && remain.signum() > 0 ? remain.divide(BigDecimal.valueOf(daysLeft), 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        o.addProperty("budget", money(b));
        o.addProperty("budgetRemain", money(remain));
        o.addProperty("budgetPercent", money(percent) + "%");
        o.addProperty("budgetAvg", money(avg));
        return o;
    }

    /** ai_account_month_statistics for one side. */
    static JsonObject statistics(List<Records.Bill> monthBills, YearMonth ym, int inOut) {
        BigDecimal total = sum(monthBills, inOut);
        Map<String, BigDecimal> byCat = new LinkedHashMap<>();
        BigDecimal[] byDay = new BigDecimal[ym.lengthOfMonth() + 1];
        for (Records.Bill b : monthBills) {
            if (b.inOut != inOut) continue;
            byCat.merge(b.category, b.amount, BigDecimal::add);
            int d = b.date.getDayOfMonth();
            byDay[d] = byDay[d] == null ? b.amount : byDay[d].add(b.amount);
        }
        List<Map.Entry<String, BigDecimal>> cats = new ArrayList<>(byCat.entrySet());
        cats.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
        JsonObject pie = new JsonObject();
        JsonArray rank = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : cats) {
            pie.addProperty(e.getKey(), e.getValue().divide(total, 4, RoundingMode.HALF_UP).toPlainString());
            JsonObject r = new JsonObject();
            r.addProperty("category", e.getKey());
            r.addProperty("amount", money(e.getValue()));
            rank.add(r);
        }
        JsonObject bar = new JsonObject();
        for (int d = 1; d < byDay.length; d++) bar.addProperty(String.valueOf(d), money(byDay[d] == null ? BigDecimal.ZERO : byDay[d]));
        JsonObject o = new JsonObject();
        o.addProperty("month", ym.toString());
        o.addProperty("inOut", inOut);
        o.addProperty("totalAmount", money(total));
        o.addProperty("outAmount", money(sum(monthBills, 1)));
        o.addProperty("inAmount", money(sum(monthBills, 0)));
        o.add("pieChart", pie);
        o.add("barChart", bar);
        o.add("rankList", rank);
        return o;
    }

    /** ai_account_month_single_type: one category's bills by date (days newest first) or by amount (largest first). */
    static JsonObject singleType(List<Records.Bill> monthBills, int inOut, String category, boolean byAmount) {
        List<Records.Bill> list = new ArrayList<>();
        for (Records.Bill b : monthBills) if (b.inOut == inOut && b.category.equals(category)) list.add(b);
        JsonObject o = new JsonObject();
        o.addProperty("totalAmount", money(sum(list, inOut)));
        JsonArray arr = new JsonArray();
        if (byAmount) {
            list.sort(Comparator.comparing((Records.Bill b) -> b.amount).reversed().thenComparing(b -> -b.id));
            for (Records.Bill b : list) {
                JsonObject r = new JsonObject();
                r.addProperty("id", b.id);
                r.addProperty("type", b.category);
                r.addProperty("amount", money(b.amount));
                r.addProperty("date", String.format("%s %tR", b.date, b.time));
                r.addProperty("remark", b.remark);
                arr.add(r);
            }
        } else {
            TreeMap<LocalDate, List<Records.Bill>> days = new TreeMap<>(Comparator.reverseOrder());
            for (Records.Bill b : list) days.computeIfAbsent(b.date, k -> new ArrayList<>()).add(b);
            for (Map.Entry<LocalDate, List<Records.Bill>> e : days.entrySet()) {
                e.getValue().sort(Comparator.comparingInt((Records.Bill b) -> b.id).reversed());
                JsonObject day = new JsonObject();
                day.addProperty("date", e.getKey().toString());
                day.addProperty("amount", money(sum(e.getValue(), inOut)));
                JsonArray items = new JsonArray();
                for (Records.Bill b : e.getValue()) {
                    JsonObject t = new JsonObject();
                    t.addProperty("id", b.id);
                    t.addProperty("type", b.category);
                    t.addProperty("amount", money(b.amount));
                    t.addProperty("remark", b.remark);
                    items.add(t);
                }
                day.add("list", items);
                arr.add(day);
            }
        }
        o.add("list", arr);
        return o;
    }
}
