// Stand-in for the app's remote backend: the in-memory records (users, bills, orders, plans) kept by
// the local test server. Not the real service; loopback use only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Records {
    private Records() {}

    static final class User {
        String uid, code, nickName, sex = "0", avatarUrl, lastLogTime;
        boolean firstReg = true;
        String vipPlanId, vipCode, vipName;
        LocalDateTime vipExpire;
        JsonObject agent;
        final List<String> promptList = new ArrayList<>();
        final List<JsonObject> giftCards = new ArrayList<>();
        final List<String> screenshots = new ArrayList<>();
        final Map<String, BigDecimal> budgets = new LinkedHashMap<>();
    }

    static final class Bill {
        int id;
        String uid, category, remark, source;
        int inOut; // 1 spend, 0 income
        BigDecimal amount;
        LocalDate date;
        LocalTime time; // when it was entered
    }

    static final class Order {
        String orderId, uid, planId, channel;
        boolean paid, granted;
    }

    static final class Plan {
        final String id, code, name, oriPrice, price, remark;
        final int days;
        final String[][] benefits;

        Plan(String id, String code, String name, String oriPrice, String price, int days, String remark, String[][] benefits) {
            this.id = id; this.code = code; this.name = name; this.oriPrice = oriPrice; this.price = price;
            this.days = days; this.remark = remark; this.benefits = benefits;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("code", code);
            o.addProperty("name", name);
            o.addProperty("oriPrice", oriPrice);
            o.addProperty("price", price);
            o.addProperty("dayPrice", Ledger.money(new BigDecimal(price).divide(BigDecimal.valueOf(days), 2, java.math.RoundingMode.HALF_UP)));
            o.addProperty("days", String.valueOf(days));
            o.addProperty("remark", remark);
            JsonArray b = new JsonArray();
            for (String[] x : benefits) {
                JsonObject e = new JsonObject();
                e.addProperty("name", x[0]);
                e.addProperty("desc", x[1]);
                b.add(e);
            }
            o.add("benefits", b);
            return o;
        }
    }
}
